/*
 * Runs as two background stages. ContentInfoTask reads the server's content date, and the package
 * sizes when the choice dialog is due. choose() then picks a package kind, and DownloadTask saves,
 * unpacks and indexes it. Every stage reports through StatusPanel, whose Retry button goes back to
 * start(). The choices are driven by flags in StorageUtil, and finishDownload clears them on
 * success. serverDate is shared between the two tasks and reaches the store only after a
 * successful download.
 */
package com.mivonia.professionalSpanish.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.db.DbHelper;
import com.mivonia.professionalSpanish.model.ContentVersionModel;
import com.mivonia.professionalSpanish.model.SearchContentResponse;
import com.mivonia.professionalSpanish.model.TopicSync;
import com.mivonia.professionalSpanish.services.RetrofitApi;
import com.mivonia.professionalSpanish.services.RetrofitRestClient;
import com.mivonia.professionalSpanish.ui.helpGuide.FeatureGuideActivity;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.utils.FileUtils;
import com.mivonia.professionalSpanish.utils.StorageUtil;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Gets the content package from the server and unpacks it into the content folder: on the first
 * run (full or minimum content), for a full update, for the images Settings asks for, and for new
 * content offered at launch. Then opens the feature tour the first time, else the home screen.
 * A failed download leaves the old content in place.
 */
public class DownloadActivity extends AppCompatActivity {
    /**
     * Server root for every request in this flow; NotificationActivity reuses it, along with
     * TOPIC_SYNC_PATH and toStoredDate.
     */
    public static final String BASE_URL = "https://api.manuals.example/";
    public static final String TOPIC_SYNC_PATH = "manuals/v1/topicsyncdate";
    private static final String CONTENT_VERSION_PATH = "manuals/v1/contentversion";
    private static final String CONTENT_PATH = "manuals/v1/contentpackage";
    /**
     * Passed with both the content-version request and the package request.
     */
    private static final String BRAND = "MSDSpanish";
    /**
     * The package's search list, in its Json folder.
     */
    static final String SEARCH_CONTENT = "searchcontent.json";

    private StorageUtil mStore;
    private ProfessionalApplication application;
    private StatusPanel panel;
    /**
     * The server's content date in yyyyMMdd form. ContentInfoTask sets it and finishDownload saves
     * it as LastUpdatedDate.
     */
    private String serverDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStore = StorageUtil.getInstance(getApplicationContext());
        application = (ProfessionalApplication) getApplication();
        // Retry reruns the whole check.
        panel = new StatusPanel(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without content there is nothing to go on to.
                if (mStore.getBoolean("DownloadCompleted"))
                    goOn();
                else
                    finish();
            }
        });
        start();
    }

    /**
     * With content present and nothing pending, goes straight on. A content update that was put
     * off is left to the home screen's status card.
     */
    private void start() {
        // Example: content is present, contentUpdateStr is "true" in any case, and UpdateLater is
        // set. Nothing is pending, so the screen goes straight on without a network request.
        boolean pending = mStore.getBoolean("UpdateNow") || mStore.getBoolean("syncfullupdate")
                || mStore.getBoolean("ContentSettings")
                || ("true".equalsIgnoreCase(mStore.getString("contentUpdateStr")) && !mStore.getBoolean("UpdateLater"));
        if (mStore.getBoolean("DownloadCompleted") && !pending) {
            goOn();
            return;
        }
        // The network test comes after the early exit, so an offline launch with content already
        // present still reaches the app.
        if (!application.isNetworkAvailable()) {
            showFailure(R.string.not_connected);
            return;
        }
        panel.showProgress(R.string.content_checking);
        new ContentInfoTask().execute();
    }

    /**
     * Picks the package: the first run asks, Settings wants the images, a requested update keeps
     * the current kind, and new content found at launch is offered with a choice to put it off.
     */
    private void choose(ContentVersionModel sizes) {
        // The tests run in order of priority. For example, with both ContentSettings and UpdateNow
        // set, the images package is downloaded.
        if (mStore.getBoolean("store_images_offline_diloag")) {
            showContentChoice(sizes);
        } else if (mStore.getBoolean("ContentSettings")) {
            download("Images");
        } else if (!mStore.getBoolean("DownloadCompleted") || mStore.getBoolean("UpdateNow")
                || mStore.getBoolean("syncfullupdate")) {
            // currentKind gives "Full" unless ImageDefault is stored as ImagesOnline, so a first
            // run without the choice dialog gets full content.
            download(currentKind());
        } else {
            new AlertDialog.Builder(this).setCancelable(false).setMessage(R.string.content_new_available)
                    .setPositiveButton(R.string.content_update_now, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            download(currentKind());
                        }
                    }).setNegativeButton(R.string.content_later, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // UpdateLater stops start() from counting contentUpdateStr as pending
                            // on later launches, until finishDownload clears both flags.
                            mStore.setBoolean("UpdateLater", true);
                            goOn();
                        }
                    }).show();
        }
    }

    private void showContentChoice(ContentVersionModel sizes) {
        // Both sizes are byte counts turned into short readable sizes; the full size fills the
        // first placeholder and the minimum size the second.
        String message = getString(R.string.content_choice_message,
                Formatter.formatShortFileSize(this, sizes.getFullContentSize()),
                Formatter.formatShortFileSize(this, sizes.getMinContentSize()));
        new AlertDialog.Builder(this).setCancelable(false).setTitle(R.string.content_choice_title).setMessage(message)
                .setPositiveButton(R.string.content_full, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download("Full");
                    }
                }).setNegativeButton(R.string.content_minimum, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download("Min");
                    }
                }).show();
    }

    /**
     * Content on the device is full unless its images are kept online.
     */
    private String currentKind() {
        // The match ignores case, and any other stored value, including none, gives "Full".
        return "ImagesOnline".equalsIgnoreCase(mStore.getString("ImageDefault")) ? "Min" : "Full";
    }

    private void download(String kind) {
        panel.showProgress(R.string.content_downloading);
        new DownloadTask(kind).execute();
    }

    private void finishDownload(String kind) {
        mStore.setBoolean("DownloadCompleted", true);
        // LastUpdatedDate changes only when ContentInfoTask managed to read a date.
        if (serverDate != null)
            mStore.setString("LastUpdatedDate", serverDate);
        // "Min" keeps images online. "Images" records figure-only images, and "Full" records
        // images on the device.
        if ("Min".equals(kind)) {
            mStore.setString("ImageDefault", "ImagesOnline");
            mStore.setString("appDetailText", "\"Min\"");
            mStore.setBoolean("images_downloaded", false);
        } else {
            // Settings has already chosen "ImagesFigureOnly" for an images download.
            mStore.setString("ImageDefault", "Images".equals(kind) ? "ImagesFigureOnly" : "ImagesOnDevice");
            mStore.setString("appDetailText", "\"Full\"");
            mStore.setBoolean("images_downloaded", true);
        }
        // Runs after appDetailText has been stored above.
        FileUtils.appDetailjsFileCreation(this);
        // Clears every flag that start() and choose() test, so the next launch goes straight on.
        mStore.setBoolean("store_images_offline_diloag", false);
        mStore.setBoolean("UpdateNow", false);
        mStore.setBoolean("syncfullupdate", false);
        mStore.setBoolean("ContentSettings", false);
        mStore.setBoolean("UpdateLater", false);
        mStore.setString("contentUpdateStr", "false");
        goOn();
    }

    /**
     * The feature tour comes once, after the first download; it opens home itself.
     */
    private void goOn() {
        // isFirstLaunchFeatureGuide decides the target: when it is set, the home screen opens;
        // otherwise the feature tour opens.
        Class<?> next = mStore.getBoolean("isFirstLaunchFeatureGuide") ? HomeActivity.class : FeatureGuideActivity.class;
        Intent intent = new Intent(this, next);
        // Clearing the task means Back cannot return to the download screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void showFailure(int message) {
        panel.showFailure(message);
        // The label matches what Continue does: with content present it goes on, without content
        // it exits.
        panel.btnContinue.setText(mStore.getBoolean("DownloadCompleted") ? R.string.content_keep_current : R.string.content_exit);
    }

    /**
     * The views of the download layout, which the partial update shows as well: a status line
     * with a progress bar while working, then Retry and Continue buttons after a failure.
     */
    public static class StatusPanel {
        public final ProgressBar downloadProgress;
        public final Button btnContinue;
        private final TextView txtDownloadStatus;
        private final Button btnRetry;

        /**
         * Calls setContentView, so building a panel replaces the activity's layout; it has to be
         * built before any show call.
         */
        public StatusPanel(Activity activity, View.OnClickListener onRetry, View.OnClickListener onContinue) {
            activity.setContentView(R.layout.activity_download);
            txtDownloadStatus = activity.findViewById(R.id.txtDownloadStatus);
            downloadProgress = activity.findViewById(R.id.downloadProgress);
            btnRetry = activity.findViewById(R.id.btnRetry);
            btnContinue = activity.findViewById(R.id.btnContinue);
            btnRetry.setOnClickListener(onRetry);
            btnContinue.setOnClickListener(onContinue);
        }

        public void showProgress(int message) {
            txtDownloadStatus.setText(message);
            // Progress is reset to zero so a retry does not start from the last failed percentage.
            downloadProgress.setProgress(0);
            downloadProgress.setVisibility(View.VISIBLE);
            btnRetry.setVisibility(View.GONE);
            btnContinue.setVisibility(View.GONE);
        }

        public void showFailure(int message) {
            txtDownloadStatus.setText(message);
            downloadProgress.setVisibility(View.GONE);
            btnRetry.setVisibility(View.VISIBLE);
            btnContinue.setVisibility(View.VISIBLE);
        }
    }

    /**
     * "2024-03-05T10:00:00" gives "20240305", the stored form of LastUpdatedDate.
     */
    public static String toStoredDate(String topicSyncDate) throws ParseException {
        // Only the part before "T" is parsed. Input without "T" makes indexOf return -1, so
        // substring throws; a bad date throws ParseException.
        Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(topicSyncDate.substring(0, topicSyncDate.indexOf("T")));
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(date);
    }

    /**
     * Refills the search table from the content's search list; a failed insert restores the
     * previous rows.
     */
    public static void loadSearchContent(Context context, File contentDir) throws IOException {
        File file = new File(new File(contentDir, "Json"), SEARCH_CONTENT);
        List<SearchContentResponse> list = new Gson().fromJson(HomeActivity.readFile(file.getAbsolutePath()),
                new TypeToken<List<SearchContentResponse>>() {
                }.getType());
        // A search list that parses to null leaves the search table untouched.
        if (list == null)
            return;
        DbHelper dbHelper = new DbHelper(context);
        // The backup is taken before the table is cleared, so restoreData has rows to put back;
        // restoreData runs only when insertSearchContent returns true.
        dbHelper.backData();
        dbHelper.deleteTable();
        if (dbHelper.insertSearchContent(list))
            dbHelper.restoreData();
    }

    /**
     * Unpacks every entry below dir; an entry that would land outside it stops the unzip.
     */
    private static void unzip(File zipFile, File dir) throws IOException {
        // Entries are written in stream order and replace files with the same path. Files not in
        // the package are left where they are.
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File target = new File(ZipUtils.validateZipEntry(entry.getName(), dir));
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are created here because a file entry can come before, or
                // without, its folder entry.
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    // The zip stream stops at the end of the current entry, so only this entry's
                    // bytes are copied.
                    IOUtils.copy(zis, out);
                } finally {
                    // Each output is closed even when a copy fails, before the error moves on to
                    // the outer finally.
                    out.close();
                }
            }
        } finally {
            zis.close();
        }
    }

    /**
     * Reads the server's content date and, when the content choice is to be offered, the sizes.
     * Gives null when the server can't be reached.
     */
    @SuppressLint("StaticFieldLeak")
    private class ContentInfoTask extends AsyncTask<Void, Void, ContentVersionModel> {

        @Override
        protected ContentVersionModel doInBackground(Void... voids) {
            try {
                RetrofitApi api = new RetrofitRestClient().urlInfoRetrofit(BASE_URL);
                // A null body throws on the next line, and the catch then turns it into a null
                // result.
                TopicSync topicSync = api.getTopicSyncResponse(TOPIC_SYNC_PATH, "professional", "es").execute().body();
                serverDate = toStoredDate(topicSync.getTopicSyncDate());
                // The empty model only signals success. Sizes are read only by showContentChoice,
                // which choose() calls only when this same flag is set.
                if (!mStore.getBoolean("store_images_offline_diloag"))
                    return new ContentVersionModel();
                return api.getContentVersionResponse(CONTENT_VERSION_PATH, "professional", "es", BRAND).execute().body();
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(ContentVersionModel sizes) {
            // Null means an exception was caught in the background, so the Retry and Continue
            // buttons are shown.
            if (sizes == null)
                showFailure(R.string.content_download_failed);
            else
                choose(sizes);
        }
    }

    /**
     * Saves the whole package first, so a broken download never touches the content folder.
     */
    @SuppressLint("StaticFieldLeak")
    private class DownloadTask extends AsyncTask<Void, Integer, Boolean> {
        private final String kind;

        DownloadTask(String kind) {
            this.kind = kind;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Uses a fixed name in the cache folder; the finally block deletes it whatever the
            // outcome.
            File zipFile = new File(getCacheDir(), "content.zip");
            try {
                Response<ResponseBody> response = new RetrofitRestClient().urlInfoRetrofit(BASE_URL)
                        .getContentPackage(CONTENT_PATH, "professional", "es", BRAND, kind).execute();
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null)
                    return false;
                // contentLength is -1 when the server gives no length. In that case no progress is
                // published and the length check below is skipped.
                long total = body.contentLength(), done = 0;
                InputStream in = body.byteStream();
                OutputStream out = new FileOutputStream(zipFile);
                try {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                        // Example: 4096 bytes of 16384 gives 4096 * 100 / 16384 = 25. The
                        // arithmetic uses longs, so large packages do not overflow.
                        done += count;
                        if (total > 0)
                            publishProgress((int) (done * 100 / total));
                    }
                } finally {
                    out.close();
                    in.close();
                }
                // A transfer that ends short of the announced length fails before anything is
                // unpacked.
                if (total > 0 && done != total)
                    return false;
                File contentDir = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");
                unzip(zipFile, contentDir);
                // The images package has no search list.
                if (!"Images".equals(kind))
                    loadSearchContent(DownloadActivity.this, contentDir);
                return true;
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
                return false;
            } finally {
                zipFile.delete();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            panel.downloadProgress.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Boolean done) {
            // On failure the stored flags are left unchanged, so Retry or the next launch sees the
            // same pending work.
            if (done)
                finishDownload(kind);
            else
                showFailure(R.string.content_download_failed);
        }
    }
}
