/*
 * Loads table entries from a JSON file under the app's files directory, shows them as an
 * expandable list grouped according to the top spinner, and opens a ResourceTableDetail for a
 * picked entry. configureViews parses the file into the inherited mediaList and calls setListView.
 * setListView builds mChildList, which maps each group position to that group's entries, and gives
 * it to a new adapter. The click listeners read mChildList by the same positions. The arguments of
 * the last opened detail are kept in nextFragmentBundle, and Next replays them until goToAbout
 * clears them.
 */
package com.mivonia.professionalSpanish.ui.resources;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.common.BaseSpinnerFragment;
import com.mivonia.professionalSpanish.model.MediaResponse;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.ui.resources.adapter.ResourceImageAdapter;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class ResourceTablesFragment extends BaseSpinnerFragment<MediaResponse> {

    private ExpandableListView mListView;
    /**
     * Arguments of the last detail opened from this list; null until an entry is clicked and again
     * after goToAbout.
     */
    private Bundle nextFragmentBundle = null;

    @Override
    protected void configureViews(View view) {
        mListView = view.findViewById(R.id.ElRtlTables);
        File rootDirectory;
        File jsonDirectory;
        try {
            rootDirectory = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");
            // When the content folder is missing, the fragment asks to be popped, but the reading
            // below still runs and any failure ends in the catch.
            if(!rootDirectory.exists()){
                Objects.requireNonNull(getActivity()).getSupportFragmentManager().popBackStack();
            }
            jsonDirectory = new File(rootDirectory.getAbsolutePath(), "Json");
            File jsonFile = new File(jsonDirectory.getAbsolutePath(), "tables.json");
            String jsonData = HomeActivity.readFile(jsonFile.getAbsolutePath());
            Gson gson = new Gson();
            // The anonymous TypeToken subclass gives Gson the generic List<MediaResponse> type.
            // Gson returns null for empty text, which leaves mediaList null so setListView shows
            // nothing.
            Type listType = new TypeToken<List<MediaResponse>>() {
            }.getType();
            mediaList = gson.fromJson(jsonData, listType);
            setListView();
        } catch (Exception e) {
            // Missing or malformed data is only logged; the listeners below are still attached to
            // an empty list.
            Log.w("EXCEPTION", e);
        }
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The spinner is read on each click. In by-name mode a group click opens its first
                // entry directly, and in by-section mode it opens nothing. Returning false lets
                // the list still expand or collapse the group.
                String itemId = mTopSpinner.getSelectedItem().toString();
                if (itemId.equals(getString(R.string.by_name))) {
                    final MediaResponse media = mChildList.get(groupPosition).get(0);
                    mStore.setString("HomeFav", "HomeFav");
                    mStore.setString("Home", "HomePage");
                    childClick(media);
                }
                return false;
            }
        });
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // groupPosition indexes mChildList directly because setListView keys it by sorted
                // group order, starting at 0.
                childClick(Objects.requireNonNull(mChildList.get(groupPosition)).get(childPosition));
                return false;
            }
        });
        // nextFragmentBundle is an instance field, so once a detail has been opened, Next is shown
        // again whenever the view is built anew.
        if (nextFragmentBundle != null) {
            ivBmNext.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens one entry's detail on top of this list. add, unlike replace, leaves this fragment's
     * view in the container beneath it. Nothing opens while mediaList is null or empty, but Next
     * is made visible either way.
     */
    private void childClick(MediaResponse mediaResponse) {
        ResourceTableDetail fragment = new ResourceTableDetail();
        mStore.setString("Home", "HomePage");
        if (mediaList != null && mediaList.size() != 0) {
            Bundle args = new Bundle();
            args.putSerializable("mediaResponse", mediaResponse);
            fragment.setArguments(args);
            nextFragmentBundle = args;
            try {
                Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction()
                        .add(R.id.container_fragment, fragment).addToBackStack("tableResFragment").commit();
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
        }
        ivBmNext.setVisibility(View.VISIBLE);
    }

    @SuppressLint("UseSparseArrays")
    @Override
    protected void setListView() {
        List<String> nlSectionList;
        String itemId = mTopSpinner.getSelectedItem().toString();
        if (mediaList != null) {
            // By name, each distinct section name, taken whole, becomes one group, so an entry
            // named "A|B" forms its own group instead of joining "A" and "B".
            if (itemId.equals(getString(R.string.by_name))) {
                nlSectionList = new ArrayList<>();
                mChildList = new HashMap<Integer, List<MediaResponse>>();
                for (MediaResponse currentElement : mediaList) {
                    String pSection = currentElement.getSectionName();
                    if (!nlSectionList.contains(pSection)) {
                        nlSectionList.add(pSection);
                    }
                }
                if (nlSectionList.size() != 0) {
                    // The sort ignores case and is stable, so "beta", "Alpha", "alpha" become
                    // "Alpha", "alpha", "beta" at positions 0, 1 and 2.
                    Collections.sort(nlSectionList, String.CASE_INSENSITIVE_ORDER);
                    int index = 0;
                    // Entries are matched to a group by equals, which makes this pass take groups
                    // × entries comparisons.
                    for (String nlSection : nlSectionList) {
                        List<MediaResponse> nlElement = new ArrayList<>();
                        for (MediaResponse pTopic : mediaList) {
                            if (pTopic.getSectionName().equals(nlSection)) {
                                nlElement.add(pTopic);
                            }
                        }
                        mChildList.put(index, nlElement);
                        index++;
                    }
                }
                onDataChanged(nlSectionList, false);
            } else if (itemId.equals(getString(R.string.by_section))) {
                nlSectionList = new ArrayList<>();
                mChildList = new HashMap<Integer, List<MediaResponse>>();
                if (mediaList != null) {
                    for (MediaResponse currentElement : mediaList) {
                        if (currentElement.getSectionName() != null && !currentElement.getSectionName().isEmpty()) {
                            if (currentElement.getSectionName().contains("|")) {
                                List<String> sectionList = Lists.newArrayList(Splitter.on("|").split(currentElement.getSectionName()));
                                for (String section : sectionList) {
                                    if (!nlSectionList.contains(section)) {
                                        nlSectionList.add(section);
                                    }
                                }
                            } else {
                                if (!nlSectionList.contains(currentElement.getSectionName())) {
                                    nlSectionList.add(currentElement.getSectionName());
                                }
                            }

                        }
                    }
                    if (nlSectionList.size() != 0) {
                        // For the names "B|A" and "A", the sorted sections are "A" and "B"; group
                        // 0 holds both entries and group 1 holds only the first.
                        Collections.sort(nlSectionList, String.CASE_INSENSITIVE_ORDER);
                        int index = 0;
                        for (String nlSection : nlSectionList) {
                            List<MediaResponse> nlElement = new ArrayList<>();
                            for (MediaResponse pTopic : mediaList) {
                                // An entry with "A|B" is listed under both "A" and "B". A null
                                // section name throws here, although the collection step skipped
                                // such entries.
                                if (Splitter.on("|").splitToList(pTopic.getSectionName()).contains(nlSection)) {
                                    nlElement.add(pTopic);
                                }
                            }
                            mChildList.put(index, nlElement);
                            index++;
                        }
                    }
                    onDataChanged(nlSectionList, true);
                }
            }
        }
    }

    @Override
    protected void onDataChanged(List<String> list, boolean isBySection) {
        // A new adapter is built on every call, so mChildList must be complete beforehand.
        mListView.setAdapter(new ResourceImageAdapter(getActivity(), list, mChildList, isBySection));
    }

    @Override
    protected void onNextPressed() {
        // Reopens the last detail with the same arguments. With none, Next goes to About only when
        // the inherited nextFragment names it, and otherwise does nothing.
        if (nextFragmentBundle != null) {
            ResourceTableDetail fragment = new ResourceTableDetail();
            fragment.setArguments(nextFragmentBundle);
            addFragment(fragment, "", "tableResFragment");
        } else if (nextFragment.equals("AboutHomeFragment")) {
            goToAbout("resourceImageDetail");
        }
    }

    @Override
    protected void onPreviousPressed() {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    @Override
    protected void goToAbout(final String childFragmentTag) {
        // Dropping the bundle first means Next no longer reopens the last detail.
        nextFragmentBundle = null;
        super.goToAbout(childFragmentTag);
    }

    @Override
    protected void resetParentTitle() {
        // After a return from About, the flag is consumed so this branch runs once and Next is
        // shown again. A parent title equal to the resources label, ignoring case, is swapped for
        // the tables label.
        if (mStore.getBoolean("AboutClicked")) {
            ivBmNext.setVisibility(View.VISIBLE);
            mStore.setBoolean("AboutClicked", false);
            String parentTitle = getParentTitle();
            if (getString(R.string.resources).equalsIgnoreCase(parentTitle)) {
                parentTitle = getString(R.string.tables);
            }
            setAppbarText(parentTitle);
        } else {
            super.resetParentTitle();
        }
    }

    @Override
    protected void resetParentTitleFromAbout(TextView view) {
        // On a return from About the title shows the resources label, not the tables title set in
        // onResume.
        view.setText(R.string.resources);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on each resume, so the toolbar shows the tables title whenever this fragment comes
        // back to the front.
        setAppbarText(R.string.tables);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.resource_table_list;
    }

}
