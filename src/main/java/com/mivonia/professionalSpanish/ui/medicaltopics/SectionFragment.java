/*
 * Lists the medical sections read from sections.json in the app's data folder, above an overlay of
 * recently viewed topics loaded through DbHelper. Tapping a section replaces this fragment with a
 * ChaptersFragment for that section id. Tapping a recent topic replaces it with a TopicsFragment
 * and also saves that topic's identifiers to StorageUtil. The arguments of the last section opened
 * stay in nextFragmentBundle so the next button can reopen it. The overlay's close text asks
 * before clearing the stored recent list.
 */
package com.mivonia.professionalSpanish.ui.medicaltopics;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.common.BaseFragment;
import com.mivonia.professionalSpanish.db.DbHelper;
import com.mivonia.professionalSpanish.model.RecentTopic;
import com.mivonia.professionalSpanish.model.SectionResponse;
import com.mivonia.professionalSpanish.model.Sections;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.ui.medicaltopics.adapter.RecentTopicAdapter;
import com.mivonia.professionalSpanish.ui.medicaltopics.adapter.SectionsAdapter;
import com.mivonia.professionalSpanish.utils.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

public class SectionFragment extends BaseFragment {
    private SectionsAdapter mAdapter;
    private TextView overlayCloseText;
    private RecyclerView recyclerViewRecentTopics;
    private RelativeLayout overlayLayout;
    /**
     * Arguments of the last section opened, using the keys that ChaptersFragment reads.
     */
    private Bundle nextFragmentBundle = null;
    private List<RecentTopic> recentTopics;
    RecentTopicAdapter recentTopicAdapter;

    @Override
    protected void configureViews(View view) {
        ListView listView = view.findViewById(R.id.medical_list);

        try {
            File MSDFolder = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");
            if(!MSDFolder.exists()){
                getActivity().getSupportFragmentManager().popBackStack();
            }
            File jsonFolder = new File(MSDFolder.getAbsolutePath(), "Json");
            File section = new File(jsonFolder.getAbsolutePath(), "sections.json");
            String sectionsString = HomeActivity.readFile(section.getAbsolutePath());
            Gson gson = new Gson();
            // Empty file contents leave the list without an adapter; any exception while loading
            // is logged, and the recent topics overlay is still set up below.
            if (!sectionsString.equals("")) {
                SectionResponse sr = gson.fromJson(sectionsString, SectionResponse.class);
                final List<Sections> sections = sr.getSections();
                try {
                    mAdapter = new SectionsAdapter(getActivity(), sections);
                    listView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }catch (Exception e){
                    Log.w("EXCEPTION", e);
                }
            }
        }catch (Exception e){
            Log.w("EXCEPTION", e);
        }

        overlayLayout = view.findViewById(R.id.overlayLayout);
        overlayCloseText = view.findViewById(R.id.overlayTextView);
        recyclerViewRecentTopics = view.findViewById(R.id.overlayRecyclerView);

        // The overlay is visible by default and is hidden below when there are no recent topics.
        overlayLayout.setVisibility(View.VISIBLE);

        recentTopics = new ArrayList<>();
        recentTopics = new DbHelper(getActivity()).getRecentTopicData();
        // Reversing the list as the database returns it means duplicates are resolved in reverse
        // order; for example, [A, B, C, B] becomes [B, C, B, A] and then [B, C, A].
        Collections.reverse(recentTopics);
        // drop duplicates while keeping order, so each topic stays at its latest visit
        recentTopics = new ArrayList<>(new LinkedHashSet<>(recentTopics));
        recyclerViewRecentTopics.setLayoutManager(new LinearLayoutManager(getActivity()));
        recentTopicAdapter = new RecentTopicAdapter(recentTopics);
        if (recentTopicAdapter.getItemCount() == 0) {
            overlayLayout.setVisibility(View.GONE);
        } else {
            overlayLayout.setVisibility(View.VISIBLE);
        }
        recentTopicAdapter.setOnItemClickListener(new RecentTopicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecentTopic recentTopic) {
                TopicsFragment topicsFragment = new TopicsFragment();
                Bundle bundle = new Bundle();
                // Unlike the bundles ChaptersFragment builds, this one carries only names and
                // topicId, with no sectionId or chapterTopicResponse.
                bundle.putString("chapterName", recentTopic.getChapterName());
                bundle.putString("sectionName", recentTopic.getSectionName());
                bundle.putString("topicName", recentTopic.getTopicName());
                bundle.putString("topicId", recentTopic.getTopicID());
                StorageUtil.getInstance(getActivity()).setString("topicName",recentTopic.getTopicName());
                    StorageUtil.getInstance(getActivity()).setString("sectionName",recentTopic.getSectionName());
                    StorageUtil.getInstance(getActivity()).setString("chapterName",recentTopic.getChapterName());
                    StorageUtil.getInstance(getActivity()).setString("topicId",recentTopic.getTopicID());
                topicsFragment.setArguments(bundle);
                // replace removes this fragment's view; back pops the "sectionFragment" entry and
                // rebuilds the list and overlay through configureViews.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, topicsFragment,"TopicFragment").addToBackStack("sectionFragment").commit();

            }
        });
        recyclerViewRecentTopics.setAdapter(recentTopicAdapter);

        overlayCloseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setMessage(R.string.clear_recentTopics)
                        .setPositiveButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes all recent topics from the database, then hides the
                                // overlay.
                                DbHelper dbHelper = new DbHelper(getActivity());
                                dbHelper.deleteRecentList();
                                overlayLayout.setVisibility(View.GONE);
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The section id becomes the "chapterListResponse" argument, which
                    // ChaptersFragment uses as its JSON file name.
                    String sectionId = ((Sections) mAdapter.getItem(position)).getSectionId();
                    Bundle bundle = new Bundle();
                    bundle.putString("chapterListResponse", sectionId);
                    bundle.putString("sectionName", ((Sections) mAdapter.getItem(position)).getTitle());
                    // Marking nextFragment as "Section" lets onNextPressed reopen this section
                    // after the user comes back.
                    nextFragment = "Section";
                    nextFragmentBundle = bundle;
                    ChaptersFragment chaptersFragment = new ChaptersFragment();
                    chaptersFragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container_fragment, chaptersFragment, "ChapterFragment")
                            .addToBackStack("sectionFragment")
                            .commit();
                }catch (Exception e){
                    Log.w("EXCEPTION", e);
                }
                // The next button is shown after any section tap, including one where opening the
                // chapters failed and was logged.
                ivBmNext.setVisibility(View.VISIBLE);

            }
        });
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    @Override
    protected void onNextPressed() {
        // The next button reopens the last section only if one was chosen in this instance;
        // "AboutHomeFragment" goes to About, and any other value does nothing.
        if(nextFragment.equals("Section")) {
            if (nextFragmentBundle != null) {
                ChaptersFragment chaptersFragment = new ChaptersFragment();
                chaptersFragment.setArguments(nextFragmentBundle);
                addFragment(chaptersFragment, "ChapterFragment", "sectionFragment");
            }
        }
        else if(nextFragment.equals("AboutHomeFragment")) {
            goToAbout("homeFragment1");
        }
    }

    @Override
    protected void onPreviousPressed() {
        // Back is always delegated to the activity, with no back stack check.
        getActivity().onBackPressed();
    }

    @Override
    protected void resetParentTitleFromAbout(TextView textView) {
        // When returning from About, the title reverts to the medical topics heading.
        textView.setText(getString(R.string.medical_topics));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume resets the app bar to the medical topics heading, whatever title a child
        // fragment set.
        setAppbarText(R.string.medical_topics);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_medical_topics;
    }

}
