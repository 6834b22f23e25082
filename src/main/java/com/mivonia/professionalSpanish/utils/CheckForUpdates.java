/*
 * Checks the server for newer content and for the latest published app version, storing the
 * answers instead of returning them. checkUpdateStatus first fires the version request, then
 * enqueues a topic-sync-date request. Both are asynchronous Retrofit calls whose callbacks write
 * into StorageUtil under "playStoreAppVersion" and "contentUpdateStr". The sync date becomes an
 * eight-digit yyyyMMdd integer so it can be compared numerically with the stored
 * "LastUpdatedDate". The nested Version class orders dotted numeric version strings part by part.
 */
package com.mivonia.professionalSpanish.utils;

import android.util.Log;

import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.model.TopicSync;
import com.mivonia.professionalSpanish.model.VersionNumResponse;
import com.mivonia.professionalSpanish.services.RetrofitRestClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckForUpdates {
    private ProfessionalApplication application;
    private String lastUpdatedDate,contentUpdateStr="false",playStoreAppVersion;
    private StorageUtil mStore;


    public CheckForUpdates(ProfessionalApplication application) {
        this.application=application;
        mStore= StorageUtil.getInstance(application.getApplicationContext());

    }

    public void checkUpdateStatus() {

        if (application.isNetworkAvailable()) {
            getVersionNum();
            // The callback runs later on Retrofit's callback thread, so checkUpdateStatus returns
            // before either request has finished.
            Call<TopicSync> updateStatusCall = new RetrofitRestClient().urlInfoRetrofit("https://api.manuals.example/").getTopicSyncResponse("merck-manuals/v1/topicsyncdate", "professional", "es");
            updateStatusCall.enqueue(new Callback<TopicSync>() {
                @Override
                public void onResponse(Call<TopicSync> call, Response<TopicSync> response) {
                    TopicSync topicSync = response.body();
                    try {
                        String topicSyncDate = topicSync.getTopicSyncDate(),serverdateStr, updateFullStr;
                        // Keeps only the date part before "T" of an ISO-style timestamp. A value
                        // without "T" makes indexOf return -1, so substring throws and the catch
                        // below handles it.
                        serverdateStr = topicSyncDate.substring(0, topicSyncDate.indexOf("T"));
                        Date date = (new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())).parse(serverdateStr);
                        // Reformatting to yyyyMMdd gives digits ordered year, month, day, so a
                        // later day always makes a larger integer.
                        serverdateStr = (new SimpleDateFormat("yyyyMMdd", Locale.getDefault())).format(date);
                        updateFullStr = topicSync.getUpdateFull();
                        lastUpdatedDate = mStore.getString("LastUpdatedDate");
                        // A stored value that is null or not numeric makes valueOf throw, and
                        // nothing is stored.
                        Integer serverDate = Integer.valueOf(serverdateStr), localDate = Integer.valueOf(lastUpdatedDate);
                        // Content on the server is newer than the locally stored content
                        if (serverDate > localDate) {
                            // The literal goes first, so a null updateFull reads as "false"
                            // instead of throwing.
                            if ("true".equalsIgnoreCase(updateFullStr))
                                contentUpdateStr = "true";
                            else contentUpdateStr = "false";
                            // Only written when the server is strictly newer. Equal or older dates
                            // leave any previously stored flag untouched.
                            StorageUtil.getInstance(application).setString("contentUpdateStr", contentUpdateStr);
                        }
                    } catch (Exception e) {
                        // A null response body, a bad date and an unparsable number all end here
                        // and are only logged.
                        Log.w("EXCEPTION", e);
                    }
                }

                // Network failures are ignored, so the stored flags keep their previous values.
                @Override
                public void onFailure(Call<TopicSync> call, Throwable t) {

                }
            });
        }
    }

    private void checkForConnection() {
        application.isNetworkAvailable();
    }

    /**
     * Checks the network again itself, since it is public and can be called without
     * checkUpdateStatus.
     */
    public void getVersionNum() {
        if (application.isNetworkAvailable()) {
            Call<VersionNumResponse> versionCall = new RetrofitRestClient().urlInfoRetrofit("https://api.manuals.example/").getVersionNumResponse("merck-manuals/v1/appversion", "professional", "es", "MSDSpanish");
            versionCall.enqueue(new Callback<VersionNumResponse>() {
                @Override
                public void onResponse(Call<VersionNumResponse> call, Response<VersionNumResponse> response) {
                    VersionNumResponse versionResponse = response.body();
                    // An unsuccessful HTTP response gives a null body, and then nothing is stored.
                    if (versionResponse != null) {
                        String appVersion = versionResponse.getAppversion();
                        Log.e("AppVERSION-->>", appVersion);
                        StorageUtil.getInstance(application).setString("playStoreAppVersion", appVersion);
                    }
                }

                @Override
                public void onFailure(Call<VersionNumResponse> call, Throwable t) {

                }
            });

        }
    }

    public static class Version implements Comparable<Version> {

        private String version;

        public final String get() {
            return this.version;
        }

        public Version(String version) {
            if (version == null)
                throw new IllegalArgumentException("Version can not be null");
            // Requires one or more digit groups joined by single dots. "1.2.3" passes, while "1.",
            // "1..2" and "v1" are rejected.
            if (!version.matches("[0-9]+(\\.[0-9]+)*"))
                throw new IllegalArgumentException("Invalid version format");
            this.version = version;
        }

        @Override
        public int compareTo(Version that) {
            // Any version sorts above null.
            if (that == null)
                return 1;
            String[] thisParts = this.get().split("\\.");
            String[] thatParts = that.get().split("\\.");
            int length = Math.max(thisParts.length, thatParts.length);
            // Missing parts count as 0, so "1.0" equals "1"
            for (int i = 0; i < length; i++) {
                int thisPart = i < thisParts.length ?
                        Integer.parseInt(thisParts[i]) : 0;
                int thatPart = i < thatParts.length ?
                        Integer.parseInt(thatParts[i]) : 0;
                if (thisPart < thatPart)
                    return -1;
                if (thisPart > thatPart)
                    return 1;
            }
            return 0;
        }

        @Override
        public boolean equals(Object that) {
            if (this == that)
                return true;
            if (that == null)
                return false;
            if (this.getClass() != that.getClass())
                return false;
            // Equality goes through compareTo, so "1.0" and "1" are equal even though their
            // strings differ.
            return this.compareTo((Version) that) == 0;
        }

    }
}
