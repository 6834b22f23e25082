/*
 * Shows the topics of one chapter as a list and, on tap, hands the chosen topic to whichever topic
 * or symptom screen is live. onCreateView finds the database row for the topic named in the
 * arguments, preferring the topic id when one is given, then reads that row's section JSON file
 * from the app files folder and parses it with Gson. It records the position of the row's chapter
 * among the parsed chapters. loadViews then binds that chapter's topics to the list, sets the
 * heading and wires the row clicks.
 */
package com.mivonia.professionalSpanish.ui.tab;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.db.DbData;
import com.mivonia.professionalSpanish.db.DbHelper;
import com.mivonia.professionalSpanish.model.ChapterResponse;
import com.mivonia.professionalSpanish.model.ChapterTopics;
import com.mivonia.professionalSpanish.model.Chapters;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.ui.medicaltopics.TopicsFragment;
import com.mivonia.professionalSpanish.ui.resources.SymtomsSubTopicFragment;
import com.mivonia.professionalSpanish.ui.tab.adapter.BmNavigationChapterAdapter;

import java.io.File;
import java.util.List;

public class TabChapterFragment extends Fragment {

    private TextView tvBmChapter;
    private ListView lvBnChapters;
    private List<Chapters> mChapters;
    /**
     * Index into mChapters of the chapter whose id matches the database row; it stays 0 when
     * nothing matches, so the first chapter is shown.
     */
    private int mChapterParentPosition;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.tab_content_chapter, null);
        lvBnChapters = mView.findViewById(R.id.lvBnChapters);
        tvBmChapter = mView.findViewById(R.id.tvBmChapterHead);
        try {
            String mTopicName = getArguments().getString("topicName");
            String mTopicId = getArguments().getString("topicId");
            DbHelper mDbHelper = new DbHelper(getActivity());

            DbData mDbData = mDbHelper.getSingleData(mTopicName);

            // A non-empty topic id takes precedence over the name lookup; with neither, the row
            // fetched by name just above is kept.
            if (mTopicId != null && !mTopicId.isEmpty()) {
                mDbData = mDbHelper.getSingleDataWithTopicID(mTopicId);
            } else if (mTopicName != null) {
                mDbData = mDbHelper.getSingleData(mTopicName);
            }

            if (mDbData != null) {
                String mSectionId = mDbData.getSectionId();
                String mChapterId = mDbData.getChapterId();
                File MSDFolder = new File(ProfessionalApplication.getFilesDirectory(),
                        "MSDProfessionalES");
                File jsonFolder = new File(MSDFolder.getAbsolutePath(), "Json");
                // Builds <files dir>/MSDProfessionalES/Json/<sectionId>.json, so section "12"
                // reads Json/12.json.
                File sectionFile = new File(jsonFolder.getAbsolutePath(), mSectionId + ".json");
                String filePath = sectionFile.getAbsolutePath();
                /*
                 * Read json file
                 * */
                String mReadJson = HomeActivity.readFile(filePath);

                ChapterResponse mContent =
                        new Gson().fromJson(mReadJson, ChapterResponse.class);

                List<Chapters> mChapterList = mContent.getChapters();
                mChapters = mChapterList;

                int mParentIndex = 0;
                // The last matching chapter wins. For example, with chapter ids "a", "b", "c" and
                // a row chapter of "b", the position becomes 1.
                for (Chapters chapter : mChapterList) {
                    if (chapter.getChapterId().equals(mChapterId)) {
                        mChapterParentPosition = mParentIndex;

                        for (ChapterTopics subTopic : chapter.getTopics()) {
                            subTopic.getTitle().equals(mTopicName);
                        }
                    }
                    mParentIndex++;
                }
            }
        } catch (Exception e) {
            // Any failure, such as missing arguments, an unreadable file or malformed JSON, is
            // only logged. mChapters then keeps its previous value, which is null on first
            // creation.
            Log.w("EXCEPTION", e);
        }

        // Runs even after a failure, because loadViews checks mChapters itself before touching the
        // list.
        loadViews();

        return mView;
    }

    private void loadViews() {
        if (mChapters != null && mChapters.size() != 0) {
            try {
                BmNavigationChapterAdapter mExpAdapter =
                        new BmNavigationChapterAdapter(getActivity(), mChapters.get(
                                mChapterParentPosition).getTopics());

                lvBnChapters.setAdapter(mExpAdapter);
                // The heading is the topicsin string, a space, and the chapter title.
                tvBmChapter.setText(String.format("%s%s",
                        getString(R.string.topicsin) + " ",
                        mChapters.get(mChapterParentPosition).getTitle()));

                // The click position indexes the same topics list that was given to the adapter,
                // so a row maps straight to its topic.
                lvBnChapters.setOnItemClickListener((parent, view, position, id) -> {

                    TopicsFragment mTopicFragment =
                            TopicsFragment.TopicsFragmentBundle.getInstance().getTopicFragment();
                    if (mTopicFragment != null) {
                        mTopicFragment.setValues(
                                mChapters.get(mChapterParentPosition).getTopics().get(position).getTitle(),
                                mChapters.get(mChapterParentPosition).getTopics().get(position).getTopicId());
                    }

                    // The symptom screen is updated only while the home activity's current tab is
                    // "Symptom". Its nextTableFragment receives the same topic id.
                    if (SymtomsSubTopicFragment.instance != null && HomeActivity.mCurrentTabFragment.equals("Symptom")) {
                        String topicId = mChapters.get(mChapterParentPosition).getTopics().get(position).getTopicId();
                        SymtomsSubTopicFragment.instance.setValues(topicId);
                        SymtomsSubTopicFragment.instance.nextTableFragment = topicId;
                    }
                });
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
        }
    }
}
