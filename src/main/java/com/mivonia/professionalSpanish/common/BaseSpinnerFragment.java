/*
 * Adds a two-choice spinner ("by section" and "by name") on top of BaseWebFragment's screen and
 * regroups mediaList whenever the user picks one. Each item's tag string is split on "|", and the
 * distinct tags are sorted case-insensitively. mChildList maps each tag's position in that sorted
 * list to the items that carry it. The result goes to the subclass through onDataChanged, with a
 * flag saying which choice produced it.
 */
package com.mivonia.professionalSpanish.common;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.annotation.Nullable;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.model.Taggable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public abstract class BaseSpinnerFragment<T extends Taggable> extends BaseWebFragment {

    protected Spinner mTopSpinner;
    private List<String> spinnerValue = new ArrayList<>();
    /**
     * Items to group; the subclass sets this before a selection is made, and while it is null no
     * grouping is done.
     */
    protected List<T> mediaList;
    /**
     * Keys are positions in the sorted tag list passed to onDataChanged, not tag values.
     */
    protected HashMap<Integer, List<T>> mChildList;
    public BaseSpinnerFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        mTopSpinner = rootView.findViewById(R.id.tvTitle);

        // the view may be recreated when coming back from the back stack
        spinnerValue.clear();
        spinnerValue.add(getString(R.string.by_section));
        spinnerValue.add(getString(R.string.by_name));

        // The adapter is set before the listener is added; selecting either entry then calls
        // setListView.
        createSpinner(mTopSpinner, spinnerValue);
        if (mTopSpinner != null) {
            mTopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    setListView();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }
        return rootView;
    }

    @SuppressLint("UseSparseArrays")
    protected void setListView() {
        if (mTopSpinner != null) {
            // The selected text is compared with the localized spinner strings, so it must match
            // the values added in onCreateView.
            String selection = mTopSpinner.getSelectedItem().toString();
            if (mediaList != null) {
                if (selection.equals(getResources().getString(R.string.by_name))) {
                    List<String> spinnerTypes = new ArrayList<>();

                    // A new map each time, so groups from the previous selection are not reused.
                    mChildList = new HashMap<>();

                    for (T media : mediaList) {
                        if (media.getTags() != null && !media.getTags().isEmpty()) {
                            if (media.getTags().contains("|")) {
                                List<String> orTagsList = Lists.newArrayList(Splitter.on("|").split(media.getTags()));
                                for (String value : orTagsList) {
                                    // The contains check keeps the type list free of exact
                                    // duplicates; matching is case-sensitive before the
                                    // case-insensitive sort.
                                    if (!spinnerTypes.contains(value)) {
                                        spinnerTypes.add(value);
                                    }
                                }
                            } else {
                                if (!spinnerTypes.contains(media.getTags())) {
                                    spinnerTypes.add(media.getTags());
                                }
                            }
                        }
                    }
                    if (spinnerTypes.size() != 0) {
                        Collections.sort(spinnerTypes, String.CASE_INSENSITIVE_ORDER);
                        int i = 0;
                        for (String type : spinnerTypes) {
                            List<T> groupMedia = new ArrayList<>();
                            for (T media : mediaList) {
                                // An item tagged "A|B" is listed under both "A" and "B".
                                if (Splitter.on("|").splitToList(String.valueOf(media.getTags())).contains(type)) {
                                    groupMedia.add(media);
                                }
                            }
                            mChildList.put(i, groupMedia);
                            i++;
                        }
                    }

                    // Called even when no item has tags, in which case the list is empty and
                    // mChildList stays empty.
                    onDataChanged(spinnerTypes, false);
                } else if(selection.equals(getString(R.string.by_section))){
                    List<String> spinnerTypes = new ArrayList<>();

                    mChildList = new HashMap<>();
                    if(mediaList != null)
                    {
                        for (T media : mediaList) {
                            if (media.getTags() != null && !media.getTags().isEmpty()) {
                                if (media.getTags().contains("|")) {
                                    List<String> orTagsList = Lists.newArrayList(Splitter.on("|").split(media.getTags()));
                                    for (String value : orTagsList) {
                                        if (!spinnerTypes.contains(value)) {
                                            spinnerTypes.add(value);
                                        }
                                    }
                                } else {
                                    if (!spinnerTypes.contains(media.getTags())) {
                                        spinnerTypes.add(media.getTags());
                                    }
                                }
                            }
                        }
                        if (spinnerTypes.size() != 0) {
                            Collections.sort(spinnerTypes, String.CASE_INSENSITIVE_ORDER);
                            int i = 0;
                            for (String type : spinnerTypes) {
                                List<T> groupMedia = new ArrayList<>();
                                for (T media : mediaList) {
                                    if (Splitter.on("|").splitToList(String.valueOf(media.getTags())).contains(type)) {
                                        groupMedia.add(media);
                                    }
                                }
                                mChildList.put(i, groupMedia);
                                i++;
                            }
                        }

                        onDataChanged(spinnerTypes, true);
                    }
                }
            }
        }
    }

    /**
     * Receives the sorted tag names; the group for tagsList.get(i) is mChildList.get(i).
     */
    protected abstract void onDataChanged(List<String> tagsList, boolean bySection);

    /**
     * This method constructs the Spinner value based on a list of strings
     *
     * @param spinner     drop down
     * @param spinnerList values
     */
    private void createSpinner(Spinner spinner, List<String> spinnerList) {
        // A failure here, such as a layout without the spinner id, is logged and leaves the
        // spinner without an adapter.
        try {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, spinnerList);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(dataAdapter);
            // The drop-down width is set in pixels, not dp.
            spinner.setDropDownWidth(960);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }
}
