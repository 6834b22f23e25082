/*
 * Lists lab values read from a JSON file in the downloaded content folder and opens a
 * LabValuesDetailFragment for the tapped entry. configureViews parses the file with Gson into
 * ChapterTopics objects, hands them to LabValuesAdapter, and on a tap adds the detail fragment
 * over the container with a back-stack entry. The arguments of the last tapped entry are kept so
 * the next button can reopen that page, and store flags set on a tap steer titles in the detail
 * screen.
 */
package com.mivonia.professionalSpanish.ui.resources;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.common.BaseFragment;
import com.mivonia.professionalSpanish.model.ChapterTopics;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.ui.resources.adapter.LabValuesAdapter;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Resources fragment
 */
public class LabValuesFragment extends BaseFragment {

    private List<ChapterTopics> chapterTopicsList;
    /**
     * Null until an entry is tapped; once set, it lets onNextPressed rebuild the same detail page
     * and keeps the next button visible.
     */
    private Bundle nextFragmentBundle = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lab_values;
    }

    @Override
    protected void configureViews(View view) {

        ListView mInvlListView = view.findViewById(R.id.mInvlListView);
        try {
            File filesDirectory = ProfessionalApplication.getFilesDirectory();
            File rootDirectory = new File(filesDirectory, "MSDProfessionalES");
            // A missing content folder pops this fragment, but the code below still runs; reading
            // the file then fails or yields no data and the list stays empty.
            if (!rootDirectory.exists()) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
            File jsonDir = new File(rootDirectory.getAbsolutePath(), "Json");
            File jsonLabValues = new File(jsonDir.getAbsolutePath(), "labvalues.json");
            String result = HomeActivity.readFile(jsonLabValues.getAbsolutePath());
            Gson gson = new Gson();
            Type listType = new TypeToken<List<ChapterTopics>>() {
            }.getType();
            // Gson returns null for empty input, so chapterTopicsList may be null rather than an
            // empty list.
            chapterTopicsList = gson.fromJson(result, listType);
            mInvlListView.setAdapter(new LabValuesAdapter(getActivity(), chapterTopicsList));
        } catch (Exception e) {
            Log.w("EXCEPTION", e);

        }

        mInvlListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChapterTopics chapterTopics = chapterTopicsList.get(position);
                LabValuesDetailFragment fragment = new LabValuesDetailFragment();
                if (chapterTopicsList != null && chapterTopicsList.size() != 0) {
                    // These values record how the detail page was reached; LabValuesDetailFragment
                    // reads HomeFav when choosing the about-screen heading.
                    mStore.setString("HomeFav", "HomeFav");
                    mStore.setString("Home", "HomePage");
                    Bundle args = new Bundle();
                    args.putString("Clicked", "NormalLabValuesClicked");
                    args.putSerializable("labValuesResponse", chapterTopics);
                    fragment.setArguments(args);
                    // Kept so onNextPressed can open the same detail page again after the user
                    // comes back here.
                    nextFragmentBundle = args;
                    try {
                        // add rather than replace keeps this list beneath the detail page, and the
                        // back-stack entry lets back return here.
                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, fragment).addToBackStack("labValuesFragment").commit();
                    } catch (Exception e) {
                        Log.w("EXCEPTION", e);
                    }
                }

                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        // The bundle lives on the fragment instance, so when the view is rebuilt after a visit to
        // a detail page the next button is shown again.
        if (nextFragmentBundle != null) {
            ivBmNext.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onNextPressed() {
        if (nextFragmentBundle != null) {
            LabValuesDetailFragment labValuesDetailFragment = new LabValuesDetailFragment();
            labValuesDetailFragment.setArguments(nextFragmentBundle);
            // Reopens the last detail page with its saved arguments; with no entry tapped yet,
            // next leads to the about screen only when nextFragment names it.
            addFragment(labValuesDetailFragment, "", "labValuesFragment");

        } else if (nextFragment.equals("AboutHomeFragment")) {
            goToAbout("resourceImageDetail");
        }
    }

    @Override
    protected void onPreviousPressed() {
        // getActivity() is null once the fragment is detached, so the back action is skipped then.
        Activity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    @Override
    protected void resetParentTitle() {
        // Returning from the about screen shows next and clears the flag; if the parent title is
        // the resources heading it is replaced by the lab-values title, otherwise the parent title
        // stays.
        if (mStore.getBoolean("AboutClicked")) {
            ivBmNext.setVisibility(View.VISIBLE);
            mStore.setBoolean("AboutClicked", false);
            String parentTitle = getParentTitle();
            if (getString(R.string.resources).equalsIgnoreCase(parentTitle))
                setAppbarText(getString(R.string.labvalues));
            else
                setAppbarText(getParentTitle());
        } else {
            super.resetParentTitle();
        }
    }

    @Override
    protected void resetParentTitleFromAbout(TextView title) {
        // The about screen is always titled with the resources heading from this list.
        title.setText(getString(R.string.resources));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The app bar title is reset to the lab-values heading whenever the list returns to the
        // foreground, including after back from a detail page.
        setAppbarText(R.string.labvalues);
    }

}
