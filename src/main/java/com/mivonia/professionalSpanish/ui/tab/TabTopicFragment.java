/*
 * Shows the subtopics of one topic as an expandable list and, on tap, moves the open topic or
 * symptom web page to the chosen anchor. onCreateView finds the database row by topic name only,
 * loads that section's JSON file, and records both the chapter index and the index of the topic
 * whose title equals the name. loadViews turns that topic's subtopics into groups and their
 * children into per-group lists keyed by group index. loadTopicUrl rewrites the web view's URL
 * fragment to the clicked item's unique id.
 */
package com.mivonia.professionalSpanish.ui.tab;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.db.DbData;
import com.mivonia.professionalSpanish.db.DbHelper;
import com.mivonia.professionalSpanish.model.ChapterResponse;
import com.mivonia.professionalSpanish.model.ChapterSubTopics;
import com.mivonia.professionalSpanish.model.ChapterTopics;
import com.mivonia.professionalSpanish.model.Chapters;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.ui.medicaltopics.TopicsFragment;
import com.mivonia.professionalSpanish.ui.resources.SymtomsSubTopicFragment;
import com.mivonia.professionalSpanish.ui.tab.adapter.BmNavigationTopicsAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabTopicFragment extends Fragment {

    private TextView tvBmTopic;
    private ExpandableListView lvBnTopics;
    private List<Chapters> mChapters;
    private int mChapterParentPosition;
    /**
     * Index of the topic whose title equals the argument name, within the matched chapter; it
     * stays 0 when none matches.
     */
    private int mChapterChildPosition;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.tab_content_topic, null);

        try {
            lvBnTopics = mView.findViewById(R.id.lvBnTopics);
            tvBmTopic = mView.findViewById(R.id.tvBmTopicHead);

            String mTopicName = getArguments().getString("topicName");
            DbHelper mDbHelper = new DbHelper(getActivity());

            DbData mDbData = mDbHelper.getSingleData(mTopicName);
            if (mDbData != null) {
                String mSectionId = mDbData.getSectionId();
                String mChapterId = mDbData.getChapterId();
                File MSDFolder = new File(ProfessionalApplication.getFilesDirectory(),
                        "MSDProfessionalES");
                File jsonFolder = new File(MSDFolder.getAbsolutePath(), "Json");
                File sectionFile = new File(jsonFolder.getAbsolutePath(), mSectionId + ".json");
                String filePath = sectionFile.getAbsolutePath();


                // A read failure is logged just below, and parsing then goes ahead with this
                // value.
                String mReadJson = "";

                /*
                 * Read json file
                 * */
                try {
                    mReadJson = HomeActivity.readFile(filePath);
                } catch (IOException e) {
                    Log.w("EXCEPTION", e);
                }

                ChapterResponse mContent =
                        new Gson().fromJson(mReadJson, ChapterResponse.class);

                List<Chapters> mChapterList = mContent.getChapters();
                mChapters = mChapterList;

                int mParentIndex = 0;

                // For each chapter with the row's id, the parent and child positions are
                // overwritten, so the last match wins for both.
                for (Chapters chapter : mChapterList) {
                    if (chapter.getChapterId().equals(mChapterId)) {
                        mChapterParentPosition = mParentIndex;

                        int mChildIndex = 0;

                        for (ChapterTopics subTopic : chapter.getTopics()) {

                            if (subTopic.getTitle().equals(mTopicName)) {
                                mChapterChildPosition = mChildIndex;
                            }
                            mChildIndex++;
                        }
                    }
                    mParentIndex++;
                }
            }

            // Sits inside the try, so an exception while building the list is logged as well.
            loadViews();
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
        return mView;
    }

    private void loadViews() {
        if (mChapters != null && mChapters.size() != 0) {
            List<ChapterSubTopics> mSubTopicList = new ArrayList<>();
            // Keys are group positions, and only subtopics with at least one child get an entry.
            // For example, subtopics [A, B with two children, C] give groups A, B, C and the map
            // {1: B's children}.
            HashMap<Integer, List<ChapterSubTopics>> mSubList = new HashMap<>();
            // Cleared first, so the heading stays empty when no topic is resolved.
            tvBmTopic.setText("");
            if (mChapterChildPosition != -1) {
                ChapterTopics mTopic = mChapters.get(mChapterParentPosition).getTopics().get(
                        mChapterChildPosition);
                tvBmTopic.setText(String.format("%s%s", getString(R.string.subtopicsin) + " ",
                        mTopic.getTitle()));

                for (int i = 0; i < mTopic.getSubTopics().size(); i++) {
                    ChapterSubTopics mSubTopic = mTopic.getSubTopics().get(i);
                    mSubTopicList.add(mSubTopic);

                    if (mSubTopic.getChildren() != null && mSubTopic.getChildren().size() != 0) {
                        mSubList.put(i, mSubTopic.getChildren());
                    }
                }
            }
            // If construction throws, the list receives a null adapter and shows nothing.
            BmNavigationTopicsAdapter mExpAdapter = null;
            try {
                mExpAdapter = new BmNavigationTopicsAdapter(getActivity(), mSubTopicList,
                        mSubList);
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }

            lvBnTopics.setAdapter(mExpAdapter);
            // Returning false leaves the list's own expand and collapse behaviour in place after
            // the jump.
            lvBnTopics.setOnGroupClickListener((parent, v, groupPosition, id) -> {
                loadTopicUrl(mSubTopicList.get(groupPosition).getUniqueID());
                return false;
            });

            lvBnTopics.setOnChildClickListener(
                    (parent, v, groupPosition, childPosition, id) -> {
                        // Uses the same group index that keyed mSubList when it was built.
                        loadTopicUrl(mSubList.get(groupPosition).get(childPosition).getUniqueID());
                        return false;
                    });
        }
    }

    private void loadTopicUrl(String uniqueID) {
        if (uniqueID != null) {
            TopicsFragment mTopicFragment =
                    TopicsFragment.TopicsFragmentBundle.getInstance().getTopicFragment();
            if (mTopicFragment != null) {
                String mUrl = mTopicFragment.getWebView().getUrl();
                // Strips any existing fragment before adding the new one. For example,
                // page.html#old with id s3 becomes page.html#s3. split takes a regex, and "\\#"
                // matches a literal '#'.
                if (mUrl.contains("#")) {
                    mUrl = mUrl.split("\\#")[0];
                }
                mTopicFragment.getWebView().loadUrl(mUrl + "#" + uniqueID);
            }

            // The symptom web view gets the same anchor only while the current tab is "Symptom",
            // so one tap can move both web views.
            if (SymtomsSubTopicFragment.instance != null && HomeActivity.mCurrentTabFragment.equals("Symptom")) {

                String mUrl = SymtomsSubTopicFragment.instance.webView.getUrl();
                if (mUrl.contains("#")) {
                    mUrl = mUrl.split("\\#")[0];
                }

                SymtomsSubTopicFragment.instance.webView.loadUrl(mUrl + "#" + uniqueID);


            }
        }
    }
}
