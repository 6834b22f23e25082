/*
 * Shows whether newer manual content is available and sends the user on to get it. configureViews
 * loads the stored LastUpdatedDate and shows it. When the network is up, it then asks the server
 * for its topic sync date. A newer server date shows Proceed and Later, and Proceed is rewired to
 * a full download when the server flags a full update. A date that is not newer starts a
 * background scan of the local JSON indexes for topics whose HTML page is missing. Button
 * visibility and click listeners are the shared state these steps rewrite, so each later step
 * overrides what an earlier one set.
 */
package com.mivonia.professionalSpanish.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.common.BaseFragment;
import com.mivonia.professionalSpanish.gcm.NotificationActivity;
import com.mivonia.professionalSpanish.model.ChapterResponse;
import com.mivonia.professionalSpanish.model.ChapterTopics;
import com.mivonia.professionalSpanish.model.Chapters;
import com.mivonia.professionalSpanish.model.MissingTopics;
import com.mivonia.professionalSpanish.model.SectionResponse;
import com.mivonia.professionalSpanish.model.Sections;
import com.mivonia.professionalSpanish.model.TopicSync;
import com.mivonia.professionalSpanish.services.RetrofitRestClient;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.ui.home.HomeFragment;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SyncNowFragment extends BaseFragment {
    private TextView txtTitle, txtLastUpdatedOn, txtProceed, txtBack, txtLater;
    private ProfessionalApplication application;
    /**
     * Stored date in yyyyMMdd form; setupValues displays it and checkUpdate compares it as an
     * integer with the server date.
     */
    private String lastUpdatedDate;
    private RelativeLayout rBarLayout;
    /**
     * Set true only by MissingTopicsTask when the scan finds a topic without its HTML file. The
     * default Proceed reads it at click time, so it reflects the scan only if the scan finished
     * first.
     */
    private boolean isMissingTopicAvailable = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sync_now;
    }

    /**
     * Order matters: init loads lastUpdatedDate and the views that setupValues and checkUpdate
     * use, and initListener must run before checkUpdate so the full-update listeners installed
     * there replace the defaults.
     */
    @Override
    protected void configureViews(View v) {
        init(v);
        initListener();
        setupValues();
        checkUpdate();
    }

    private void init(View v) {
        try {
            // Both lookups share one try, so a failure here leaves application or lastUpdatedDate
            // null; the views below are still bound either way.
            application = (ProfessionalApplication) getActivity().getApplication();
            lastUpdatedDate = mStore.getString("LastUpdatedDate");
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
        txtTitle = v.findViewById(R.id.txtTitle);
        txtLastUpdatedOn = v.findViewById(R.id.txtLastUpdatedOn);
        txtProceed = v.findViewById(R.id.txtProceed);
        txtBack = v.findViewById(R.id.txtBack);
        txtLater = v.findViewById(R.id.txtLater);
        rBarLayout = v.findViewById(R.id.pBarLayout);
    }

    private void setupValues() {
        try {
            // Reformats the stored yyyyMMdd text to MM/dd/yyyy for display; text that fails to
            // parse is logged and the label keeps its layout text.
            Date dt = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).parse(lastUpdatedDate);
            String myDate = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(dt);
            txtLastUpdatedOn.setText(String.format("%s %s", getString(R.string.last_updated_on), myDate));
        } catch (ParseException e) {
            Log.w("EXCEPTION", e);
        }
    }


    private void initListener() {
        getButton2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops only when the back stack has entries, so with an empty stack this screen
                // stays in place.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0)
                    getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        txtProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Default Proceed, kept unless checkUpdate installs the full-update listener:
                    // opens NotificationActivity with the missing-topic flag as it stands at click
                    // time.
                    Intent downloadIntent = new Intent(getActivity(), NotificationActivity.class);
                    downloadIntent.putExtra("FromSyncNow", true);
                    downloadIntent.putExtra("isMissingTopicAvailable", isMissingTopicAvailable);
                    startActivity(downloadIntent);
                } catch (Exception e) {
                    Log.w("EXCEPTION", e);
                }

            }
        });

        // Default Later does what Back does.
        txtLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to whichever listener Back holds when Later is clicked.
                txtBack.callOnClick();
            }
        });

        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the activity was opened with From set to notifyFrag, HomeFragment replaces
                // the container before any pop, so Back lands on home.
                String from = getActivity().getIntent().getStringExtra("From");
                if (from != null && from.equalsIgnoreCase("notifyFrag")) {
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, new HomeFragment(), "HomeFragment").commit();
                }
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0)
                    getActivity().getSupportFragmentManager().popBackStack();
            }
        });

    }

    private void checkUpdate() {
        if (application.isNetworkAvailable()) {
            // The request runs asynchronously; its callbacks run after configureViews returns and
            // rewrite button visibility and listeners.
            Call<TopicSync> topicSync = new RetrofitRestClient().urlInfoRetrofit("https://api.manuals.example/")
                    .getTopicSyncResponse("manuals/v1/topicsyncdate", "professional", "es");
            topicSync.enqueue(new Callback<TopicSync>() {
                @Override
                public void onResponse(Call<TopicSync> call, Response<TopicSync> response) {
                    // A null body or a null date makes the calls below throw, and the catch then
                    // shows the Back-only view.
                    TopicSync topicSyncResponse = response.body();
                    try {
                        String topicSyncDate = topicSyncResponse.getTopicSyncDate();
                        final String updateFull = topicSyncResponse.getUpdateFull();
                        // Keeps the text before the first T, the calendar-date part, and reformats
                        // it from yyyy-MM-dd to yyyyMMdd. Text without a T makes substring throw.
                        final String strDate = topicSyncDate.substring(0, topicSyncDate.indexOf("T"));
                        Date dt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(strDate);
                        final String newDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(dt);

                        // both dates are yyyyMMdd, so they compare as numbers
                        if (Integer.valueOf(newDate) > Integer.valueOf(lastUpdatedDate)) {
                            // A full update applies only when the flag is the string true, in any
                            // letter case. Otherwise the same Proceed/Later view shows with the
                            // default listeners kept.
                            if (updateFull.equalsIgnoreCase("true")) {
                                refreshPage();
                                txtProceed.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The new date and the sync flags are written before
                                        // DownloadActivity starts, so the stored date already
                                        // equals the server date when the download begins.
                                        mStore.setString("InitialAlert", "InitialNoAlert");
                                        mStore.setBoolean("ContentSettings", false);
                                        mStore.setString("LastUpdatedDate", newDate);

                                        mStore.setBoolean("syncfullupdate", true);
                                        Intent downloadIntent = new Intent(getActivity(), DownloadActivity.class);
                                        getActivity().startActivity(downloadIntent);
                                    }
                                });

                                txtLater.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Repeats the default Back routing, but also clears the
                                        // two resource flags before popping.
                                        String from = getActivity().getIntent().getStringExtra("From");
                                        if (from != null && from.equalsIgnoreCase("notifyFrag")) {
                                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, new HomeFragment(), "HomeFragment").commit();
                                        }
                                        // Both resource flags are cleared; the pop below returns
                                        // to the resource screen under this one.
                                        mStore.setBoolean("From3Dmodelresource", false);
                                        mStore.setBoolean("FromLabTestresource", false);
                                        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0)
                                            getActivity().getSupportFragmentManager().popBackStack();
                                    }
                                });
                            } else {
                                // Not a full update: Proceed keeps the default
                                // NotificationActivity listener.
                                refreshPage();
                            }
                        } else {
                            // Server date is not newer than the stored date: hide the progress bar
                            // and offer only Back, then look for topics without a page.
                            if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
                                rBarLayout.setVisibility(View.GONE);
                            }
                            txtTitle.setVisibility(View.VISIBLE);
                            txtLastUpdatedOn.setVisibility(View.VISIBLE);
                            txtProceed.setVisibility(View.GONE);
                            txtLater.setVisibility(View.GONE);
                            txtBack.setVisibility(View.VISIBLE);
                            // If the scan finds nothing, the task leaves Proceed and Later hidden,
                            // so Back stays the only action.
                            new MissingTopicsTask().execute();
                        }
                    } catch (Exception e) {
                        // Any failure while reading, parsing or comparing the dates ends here. The
                        // label and date show with Back as the only action, and the missing-topic
                        // scan is not started.
                        Log.w("EXCEPTION", e);
                        txtTitle.setVisibility(View.VISIBLE);
                        txtLastUpdatedOn.setVisibility(View.VISIBLE);
                        txtProceed.setVisibility(View.GONE);
                        txtLater.setVisibility(View.GONE);
                        txtBack.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<TopicSync> call, Throwable t) {
                    // The request failed: the text views hide, getButton1 hides too, and only Back
                    // remains beside the error that showCannotProcessError shows.
                    if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
                        rBarLayout.setVisibility(View.GONE);
                    }
                    showCannotProcessError();
                    getButton1().setVisibility(View.GONE);
                    txtTitle.setVisibility(View.GONE);
                    txtLastUpdatedOn.setVisibility(View.GONE);
                    txtProceed.setVisibility(View.GONE);
                    txtLater.setVisibility(View.GONE);
                    txtBack.setVisibility(View.VISIBLE);
                }
            });
        } else {

            // No network: no request is made, the connection error shows and Back is the only
            // action.
            if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
                rBarLayout.setVisibility(View.GONE);
            }
            showNotConnectedError();
            txtTitle.setVisibility(View.GONE);
            txtLastUpdatedOn.setVisibility(View.GONE);
            txtProceed.setVisibility(View.GONE);
            txtLater.setVisibility(View.GONE);
            txtBack.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void resetParentTitleFromAbout(TextView parentTitle) {
        parentTitle.setText(getString(R.string.sync_now));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the app bar title each time the fragment resumes; a null title view is skipped.
        TextView parentTitle = getAppbarTextView();
        if (parentTitle != null)
            parentTitle.setText(R.string.sync_now);
    }


    private void refreshPage() {
        // Used by both newer-date branches. It shows Proceed and Later, hides Back and sets the
        // update-available title, but leaves the listeners as they are.
        if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
            rBarLayout.setVisibility(View.GONE);
        }
        txtTitle.setVisibility(View.VISIBLE);
        txtLastUpdatedOn.setVisibility(View.VISIBLE);
        txtProceed.setVisibility(View.VISIBLE);
        txtLater.setVisibility(View.VISIBLE);
        txtBack.setVisibility(View.GONE);
        txtTitle.setText(R.string.content_updated_sync_now);
    }

    /**
     * Runs the file scan off the main thread and applies the result to the views on the main
     * thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class MissingTopicsTask extends AsyncTask<String, Integer, List<MissingTopics>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<MissingTopics> doInBackground(String... strings) {
            return checkMissingTopic();
        }

        @Override
        protected void onPostExecute(List<MissingTopics> missingTopicsList) {
            if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
                rBarLayout.setVisibility(View.GONE);
            }
            // checkMissingTopic always returns a list, possibly empty. A non-empty result turns on
            // the same update view as refreshPage and records the flag that Proceed passes on.
            if (!missingTopicsList.isEmpty()) {
                isMissingTopicAvailable = true;
                txtTitle.setVisibility(View.VISIBLE);
                txtLastUpdatedOn.setVisibility(View.VISIBLE);
                txtProceed.setVisibility(View.VISIBLE);
                txtLater.setVisibility(View.VISIBLE);
                txtBack.setVisibility(View.GONE);
                txtTitle.setText(R.string.content_updated_sync_now);
            } else {
                txtTitle.setVisibility(View.VISIBLE);
                txtLastUpdatedOn.setVisibility(View.VISIBLE);
                txtTitle.setText(R.string.your_contents_are_up_to_date);
            }

        }
    }


    private List<MissingTopics> checkMissingTopic() {
        // This list is returned even when a read or parse throws, so callers get the topics found
        // up to that point.
        List<MissingTopics> missingTopicsList = new ArrayList<>();
        try {
            // Walks sections.json, then one <sectionId>.json per section, and collects each
            // chapter topic whose <topicId>.html is absent from the content directory.
            File contentDir = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");
            if (!contentDir.exists()) {
                contentDir.mkdirs();
            }
            File jsonDir = new File(contentDir.getAbsolutePath(), "Json");
            File sectionsFilepath = new File(jsonDir.getAbsolutePath(), "sections.json");
            String sectionsJson = HomeActivity.readFile(sectionsFilepath.getAbsolutePath());

            Gson sectionData = new Gson();
            SectionResponse sectionResponse;
            // When the sections text is empty, nothing is scanned and an empty list is returned.
            if (!sectionsJson.equals("")) {
                sectionResponse = sectionData.fromJson(sectionsJson, SectionResponse.class);
                for (Sections sectionsPojo : sectionResponse.getSections()) {

                    String sectionID = sectionsPojo.getSectionId();
                    //for each section get the json file
                    File chapterPath = new File(jsonDir.getAbsolutePath(), sectionID + ".json");

                    String readChapJson = HomeActivity.readFile(chapterPath.getAbsolutePath());

                    Gson chapterData = new Gson();
                    ChapterResponse chapterDetails;
                    chapterDetails = chapterData.fromJson(readChapJson, ChapterResponse.class);
                    // Gson yields null for null or empty input, so a section without readable
                    // chapter text is skipped.
                    if (chapterDetails != null) {
                        for (Chapters chapters : chapterDetails.getChapters()) {
                            List<ChapterTopics> chapterTopicsList = chapters.getTopics();
                            for (ChapterTopics chapterTopics : chapterTopicsList) {
                                String topicID = chapterTopics.getTopicId();
                                File htmlFile = new File(contentDir.getAbsolutePath(), topicID + ".html");
                                String topTitle = chapterTopics.getTitle();
                                MissingTopics missingTopics = new MissingTopics();
                                // Only topics without an HTML page are added; a topic listed in
                                // several chapters is added once per listing.
                                if (!htmlFile.exists()) {
                                    missingTopics.setTitle(topTitle);
                                    missingTopics.setTopicId(topicID);
                                    missingTopicsList.add(missingTopics);
                                }

                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
        return missingTopicsList;
    }

}
