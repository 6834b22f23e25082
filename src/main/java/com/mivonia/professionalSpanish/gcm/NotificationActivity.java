/*
 * Runs the partial update as a single AsyncTask started by start(). The task reads the server's
 * sync date and downloads the Json lists. It then works out from those fresh lists which topics to
 * fetch, downloads each topic's assets and rebuilds the search table. Status goes through the
 * StatusPanel shared with DownloadActivity: Retry reruns start() and Continue closes the screen.
 * serverDate is set on the background thread, and finishUpdate saves it only after every step has
 * succeeded.
 */
package com.mivonia.professionalSpanish.gcm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.model.Assets;
import com.mivonia.professionalSpanish.model.ChapterResponse;
import com.mivonia.professionalSpanish.model.ChapterTopics;
import com.mivonia.professionalSpanish.model.Chapters;
import com.mivonia.professionalSpanish.model.SectionResponse;
import com.mivonia.professionalSpanish.model.Sections;
import com.mivonia.professionalSpanish.services.RetrofitApi;
import com.mivonia.professionalSpanish.services.RetrofitRestClient;
import com.mivonia.professionalSpanish.ui.DownloadActivity;
import com.mivonia.professionalSpanish.ui.ZipUtils;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.utils.StorageUtil;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Partial content update, started from Sync Now: refreshes the Json lists, then fetches the
 * topics changed since the stored LastUpdatedDate and, when Sync Now found some, the topics
 * whose page is missing. Returns to the home screen when done.
 */
public class NotificationActivity extends AppCompatActivity {
    /**
     * Listing path used for both the Json request and each per-topic request; the last argument
     * ("Json" or "Topic") tells them apart.
     */
    private static final String ASSETS_PATH = "manuals/v1/topicassets";

    private StorageUtil mStore;
    private ProfessionalApplication application;
    private DownloadActivity.StatusPanel panel;
    private String serverDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStore = StorageUtil.getInstance(getApplicationContext());
        application = (ProfessionalApplication) getApplication();
        // Retry starts the whole update again from the top. Continue just closes the screen and
        // keeps the content already on the device.
        panel = new DownloadActivity.StatusPanel(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Content is already present when this screen runs, so Continue is labelled as keeping the
        // current content.
        panel.btnContinue.setText(R.string.content_keep_current);
        start();
    }

    private void start() {
        if (!application.isNetworkAvailable()) {
            panel.showFailure(R.string.not_connected);
            return;
        }
        panel.showProgress(R.string.content_updating);
        // The missing-topic flag comes from the launching intent and defaults to false, which
        // means only changed topics are fetched.
        new UpdateTask(getIntent().getBooleanExtra("isMissingTopicAvailable", false)).execute();
    }

    private void finishUpdate() {
        // This point is reached only on success, so LastUpdatedDate moves forward only when every
        // fetch and the search reload worked.
        mStore.setString("LastUpdatedDate", serverDate);
        mStore.setBoolean("NotificationDownloadCompleted", true);
        // Without FromSyncNow the screen only finishes, which returns to the screen that started
        // it.
        if (getIntent().getBooleanExtra("FromSyncNow", false)) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Topics listed in the content whose date is after lastDate (yyyyMMdd), plus those without a
     * page when withMissing is set.
     */
    private static List<String> topicsToFetch(File contentDir, String lastDate, boolean withMissing) throws IOException {
        List<String> topicIds = new ArrayList<>();
        File jsonDir = new File(contentDir, "Json");
        // Reads the lists that fetchAll wrote just before, so topics added by this update are
        // included.
        SectionResponse sections = new Gson().fromJson(HomeActivity.readFile(new File(jsonDir, "sections.json").getAbsolutePath()), SectionResponse.class);
        for (Sections section : sections.getSections()) {
            ChapterResponse chapters = new Gson().fromJson(HomeActivity.readFile(new File(jsonDir, section.getSectionId() + ".json").getAbsolutePath()), ChapterResponse.class);
            // A section whose chapter file parses to null is skipped instead of failing the
            // update.
            if (chapters == null)
                continue;
            for (Chapters chapter : chapters.getChapters()) {
                for (ChapterTopics topic : chapter.getTopics()) {
                    boolean changed;
                    try {
                        // Both dates are compared as yyyyMMdd integers, so a later day gives a
                        // larger number. An unreadable topic date, or a stored lastDate that is
                        // not a number, throws here and counts as unchanged.
                        changed = Integer.parseInt(DownloadActivity.toStoredDate(topic.getLastUpdatedDate())) > Integer.parseInt(lastDate);
                    } catch (Exception e) {
                        changed = false;
                    }
                    // A topic that is both changed and missing is added once, because both tests
                    // share one condition.
                    if (changed || (withMissing && !new File(contentDir, topic.getTopicId() + ".html").exists()))
                        topicIds.add(topic.getTopicId());
                }
            }
        }
        return topicIds;
    }

    /**
     * Runs the update off the UI thread; a failure keeps what was fetched so far, and the stored
     * date stays old so the next sync asks again.
     */
    @SuppressLint("StaticFieldLeak")
    private class UpdateTask extends AsyncTask<Void, Integer, Boolean> {
        private final boolean withMissing;

        UpdateTask(boolean withMissing) {
            this.withMissing = withMissing;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                RetrofitApi api = new RetrofitRestClient().urlInfoRetrofit(DownloadActivity.BASE_URL);
                File contentDir = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");
                // The sync date is read first. A null body throws here, so the task fails before
                // any file is written.
                serverDate = DownloadActivity.toStoredDate(api.getTopicSyncResponse(DownloadActivity.TOPIC_SYNC_PATH, "professional", "es").execute().body().getTopicSyncDate());
                // The lists first: they carry each topic's date and any new topic.
                fetchAll(api, api.getTopicAssetsResponse(ASSETS_PATH, "professional", "es", "Json", "Json").execute().body(), contentDir);
                // LastUpdatedDate still holds the previous run's date, because finishUpdate
                // replaces it only after this task succeeds.
                List<String> topicIds = topicsToFetch(contentDir, mStore.getString("LastUpdatedDate"), withMissing);
                for (int i = 0; i < topicIds.size(); i++) {
                    fetchAll(api, api.getTopicAssetsResponse(ASSETS_PATH, "professional", "es", topicIds.get(i), "Topic").execute().body(), contentDir);
                    // Percent of topics done. For example, the third of four topics gives 3 * 100
                    // / 4 = 75.
                    publishProgress((i + 1) * 100 / topicIds.size());
                }
                // The search table is rebuilt from the search list that was just refreshed among
                // the Json assets.
                DownloadActivity.loadSearchContent(NotificationActivity.this, contentDir);
                return true;
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
                return false;
            }
        }

        /**
         * An asset whose URL holds "~" goes to the same place under the content folder (as the
         * image screens read it), a Json list into Json/, anything else at the top.
         */
        private void fetchAll(RetrofitApi api, List<Assets> assets, File contentDir) throws IOException {
            // The image setting is read once per call and applied to every asset in the list.
            boolean imagesOnline = "ImagesOnline".equalsIgnoreCase(mStore.getString("ImageDefault"));
            for (Assets asset : assets) {
                String url = asset.getURL();
                // When images are kept online, assets with "~" in their URL (the image files) are
                // not downloaded.
                if (url.contains("~") && imagesOnline)
                    continue;
                String name = url.substring(url.lastIndexOf('/') + 1);
                // For a URL ending ".../a~b/c.png" the path is "~b/c.png". A Json asset named
                // "x.json" goes to "Json/x.json", and anything else keeps its bare name at the
                // top.
                String path = url.contains("~") ? url.substring(url.indexOf("~")) : "Json".equalsIgnoreCase(asset.getType()) ? "Json/" + name : name;
                // The path is checked with the same call unzip applies to zip entries before a
                // File is made from it.
                File target = new File(ZipUtils.validateZipEntry(path, contentDir));
                Response<ResponseBody> response = api.getFile(url).execute();
                // A missing or failed asset throws, which ends the loop and fails the whole task;
                // files already replaced stay replaced.
                if (!response.isSuccessful() || response.body() == null)
                    throw new IOException("Asset not available: " + url);
                // Written beside the target first, so a broken transfer leaves the old file whole.
                File part = new File(target.getPath() + ".part");
                FileUtils.copyInputStreamToFile(response.body().byteStream(), part);
                // A failed rename also aborts the task.
                if (!part.renameTo(target))
                    throw new IOException("Cannot replace " + target);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            panel.downloadProgress.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Boolean done) {
            if (done)
                finishUpdate();
            else
                panel.showFailure(R.string.content_download_failed);
        }
    }
}
