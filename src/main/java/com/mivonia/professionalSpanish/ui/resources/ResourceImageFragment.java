/*
 * Shows the downloaded image resources as an expandable list and opens a detail screen for a
 * tapped image. configureViews binds the list view, attaches the child-click handler, then reads
 * images.json from the content folder into mediaList with Gson and hands off to the base class's
 * setListView. onDataChanged receives the group titles and builds the adapter over those titles
 * and mChildList, so both the click handler and the adapter index the same child lists. The
 * arguments of the last opened detail are kept, so Next can reopen it; otherwise Next goes to
 * About only when nextFragment names it.
 */
package com.mivonia.professionalSpanish.ui.resources;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.common.BaseSpinnerFragment;
import com.mivonia.professionalSpanish.model.MediaResponse;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.ui.resources.adapter.ResourceImageAdapter;

import java.io.File;
import java.util.List;

public class ResourceImageFragment extends BaseSpinnerFragment<MediaResponse> {

    private ExpandableListView mListView;
    /**
     * Arguments of the most recently opened detail screen; null until a child is tapped, and
     * onNextPressed checks it first.
     */
    private Bundle nextFragmentBundle = null;


    @Override
    protected void configureViews(View mainView) {
        // mListView must be bound here before the listener is attached and before loading ends in
        // onDataChanged, which sets its adapter.
        initialization(mainView);

        setOnClickListener();

        setImageList();

    }

    private void setImageList() {

        try {
            // Content root under the app's files directory; the Json subfolder below it holds
            // images.json.
            File rootDirectory = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");

            if (!rootDirectory.exists()) {
                getActivity().getSupportFragmentManager().popBackStack();
            }

            File jsonDir = new File(rootDirectory.getAbsolutePath(), "Json");
            String jsonString = HomeActivity.readFile(new File(jsonDir.getAbsolutePath(), "images.json").getAbsolutePath());
            mediaList = new Gson().fromJson(jsonString, new TypeToken<List<MediaResponse>>() {
            }.getType());

            setListView();
        }
        catch (Exception e) {
            // Any failure, such as a missing file or malformed JSON, is only logged, and
            // setListView is skipped.
            Log.w("EXCEPTION", e);
        }

    }

    private void initialization(View view) {

        mListView = view.findViewById(R.id.mIrlListView);

    }

    private void setOnClickListener() {


        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                // The tapped item comes from mChildList by group and child position, the same
                // nested lists the adapter was built from.
                MediaResponse mediaResponse = mChildList.get(groupPosition).get(childPosition);

                ResourceImageDetail resourceImageDetail = new ResourceImageDetail();


                if (mediaList == null || mediaList.size() == 0) {
                    return false;
                } else {
                    // These store flags are written before the detail opens, so screens that read
                    // them see them set.
                    mStore.setString("HomeFav", "HomeFav");
                    mStore.setString("Home", "HomePage");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mediaResponse", mediaResponse);
                    bundle.putString("Clicked", "ImagesClicked");
                    mStore.setString("HeaderName", mediaResponse.getTitle());
                    resourceImageDetail.setArguments(bundle);
                    // Kept so Next can rebuild the same detail screen from these arguments.
                    nextFragmentBundle = bundle;
                    addFragment(resourceImageDetail, "", "imageResFragment");
                    ivBmNext.setVisibility(View.VISIBLE);
                }

                // Returning false in both paths leaves the click unconsumed.
                return false;
            }
        });
    }

    @Override
    protected void onDataChanged(List<String> mParentList, boolean isBookMarkUpdated) {
        mListView.setAdapter(new ResourceImageAdapter(getActivity(), mParentList, mChildList, isBookMarkUpdated));
    }


    @Override
    protected int getLayoutId() {
        return R.layout.resource_image_list;
    }

    @Override
    protected void onNextPressed() {
        if (nextFragmentBundle != null) {
            ResourceImageDetail resourceImageDetail = new ResourceImageDetail();
            resourceImageDetail.setArguments(nextFragmentBundle);
            addFragment(resourceImageDetail, "", "imageResFragment");
        } else {
            // With no saved detail, Next does something only when nextFragment is
            // "AboutHomeFragment".
            if (nextFragment.equals("AboutHomeFragment")) {
                goToAbout("resourceImageDetail");
            }
        }
    }

    @Override
    protected void onPreviousPressed() {
        // Back is delegated to the activity only when the back stack has entries; with zero
        // entries nothing happens.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            try {
                getActivity().onBackPressed();
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
        }
    }

    @Override
    protected void resetParentTitle() {
        // The AboutClicked flag is cleared on first use; when the parent title is the Resources
        // label, the app bar shows the Images label instead.
        if (mStore.getBoolean("AboutClicked")) {
            mStore.setBoolean("AboutClicked", false);
            if (getString(R.string.resources).equalsIgnoreCase(getParentTitle())) {
                setAppbarText(getString(R.string.images));
            } else {
                setAppbarText(getParentTitle());
            }
        } else {
            super.resetParentTitle();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        setAppbarText(R.string.images);
    }
}
