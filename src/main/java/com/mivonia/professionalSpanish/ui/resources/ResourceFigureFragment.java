/*
 * Lists figure resources in an expandable list and opens a figure detail screen when a child row
 * is tapped. configureViews finds the list and attaches the child-click listener, then reads
 * MSDProfessionalES/Json/figures.json and parses it with Gson into mediaList before calling
 * setListView. onDataChanged binds a ResourceImageAdapter over the group names and mChildList. The
 * arguments of the last opened detail are kept so that Next can reopen it, and onAboutPressed
 * clears them.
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
import com.mivonia.professionalSpanish.model.MediaResponse;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.ui.resources.adapter.ResourceImageAdapter;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

public class ResourceFigureFragment extends ResourcesBaseFragment<MediaResponse> {

    private ExpandableListView figListView;
    /**
     * Arguments of the last figure detail opened from this list. It is null until a child is
     * tapped and null again after About is pressed; onNextPressed uses it to choose between
     * reopening that detail and checking nextFragment.
     */
    private Bundle figNextFragmentBundle = null;

    @Override
    protected void configureViews(View view) {
        initialization(view);
        setOnClickListener();
        getFiguresList();
    }

    private void initialization(View view) {
        figListView = view.findViewById(R.id.mIflListView);
    }

    private void setOnClickListener() {
        figListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // The tapped item is looked up in mChildList by group and child position, so
                // mChildList must follow the same order as the adapter's groups. The detail opens
                // only when mediaList is non-null and not empty.
                MediaResponse mediaInfo = mChildList.get(groupPosition).get(childPosition);
                ResourceImageDetail mResourceImageDetail = new ResourceImageDetail();
                if (null != mediaList && mediaList.size() != 0) {

                    mStore.setString("HomeFav", "HomeFav");
                    mStore.setString("Home", "HomePage");

                    Bundle args = new Bundle();
                    args.putSerializable("mediaResponse", mediaInfo);
                    args.putString("Clicked", "FiguresClicked");
                    mStore.setString("HeaderName", mediaInfo.getTitle());
                    mResourceImageDetail.setArguments(args);
                    figNextFragmentBundle = args;
                    addFragment(mResourceImageDetail, "", "imageResFragment");
                    ivBmNext.setVisibility(View.VISIBLE);
                }
                // Returning false tells ExpandableListView that the click was not handled here.
                return false;
            }
        });
    }

    private void getFiguresList() {
        try {
            File rootDirectory = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");
            if (!rootDirectory.exists()) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
            File dirJson;
            File jsonFile;
            dirJson = new File(rootDirectory.getAbsolutePath(), "Json");
            jsonFile = new File(dirJson.getAbsolutePath(), "figures.json");
            String mediaListString = HomeActivity.readFile(jsonFile.getAbsolutePath());
            // The anonymous TypeToken subclass keeps the List<MediaResponse> element type, which
            // erasure would otherwise drop, so Gson builds MediaResponse objects.
            Type listType = new TypeToken<List<MediaResponse>>() {
            }.getType();
            mediaList = new Gson().fromJson(mediaListString,
                    listType);
            setListView();
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    @Override
    protected void onDataChanged(List<String> groupList, boolean offline) {
        figListView
                .setAdapter(new ResourceImageAdapter(getActivity(), groupList,
                        mChildList, offline));
    }

    @Override
    protected void onAboutPressed() {
        // Cleared before About opens, so a later Next goes to the nextFragment check instead of
        // reopening the last figure.
        figNextFragmentBundle = null;
        super.onAboutPressed();
    }

    @Override
    protected void onNextPressed() {
        // A stored detail takes precedence. Only without one is nextFragment checked, and its
        // AboutHomeFragment value opens About with resourceCaseStudiesFragment as the argument.
        if (figNextFragmentBundle != null) {
            ResourceImageDetail mResourceImageDetail = new ResourceImageDetail();
            mResourceImageDetail.setArguments(figNextFragmentBundle);
            addFragment(mResourceImageDetail, "", "imageResFragment");
        } else if (nextFragment.equals("AboutHomeFragment")) {
           goToAbout("resourceCaseStudiesFragment");
        }
    }

    @Override
    protected void onPreviousPressed() {
        // Back is only triggered when the back stack has entries, so Previous does nothing on an
        // empty stack.
        if (getActivity().getSupportFragmentManager()
                .getBackStackEntryCount() > 0) {
            getActivity().onBackPressed();
        }
    }

    @Override
    protected void resetParentTitle() {
        // The About flag is consumed once. If the parent title equals the Resources string,
        // ignoring case, the bar shows the Figures title instead; any other parent title is shown
        // unchanged.
        if (mStore.getBoolean("AboutClicked")) {
            mStore.setBoolean("AboutClicked", false);
            if (getString(R.string.resources).equalsIgnoreCase(getParentTitle())) {
                setAppbarText(getString(R.string.figures));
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
        setAppbarText(R.string.figures);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.resource_figure_list;
    }
}
