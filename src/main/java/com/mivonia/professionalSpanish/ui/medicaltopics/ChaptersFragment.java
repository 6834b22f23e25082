/*
 * Shows the chapters of one section as an expandable list built from that section's JSON file in
 * the app's data folder, and opens a TopicsFragment when a topic row, or a chapter without topics,
 * is tapped. configureViews reads the fragment arguments and parses the file with Gson into
 * chapter headers plus a position-keyed map of topic lists. It then wires the group, expand and
 * child listeners. The arguments of the last opened topic are kept in nextFragmentBundle so the
 * next button can reopen it. onPreviousPressed copies that bundle into the static
 * ChaptersFragmentBundle holder, so a later instance can still go forward. At most one group stays
 * expanded, tracked in lastExpandedPosition.
 */
package com.mivonia.professionalSpanish.ui.medicaltopics;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.common.BaseFragment;
import com.mivonia.professionalSpanish.model.ChapterResponse;
import com.mivonia.professionalSpanish.model.ChapterTopics;
import com.mivonia.professionalSpanish.model.Chapters;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.ui.medicaltopics.adapter.ExpandableChapterListAdapter;
import com.mivonia.professionalSpanish.utils.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChaptersFragment extends BaseFragment {
    /**
     * Chapters in file order; this stays null when the JSON file is missing or does not parse,
     * which the chapter lookup checks.
     */
    private List<Chapters> listDataHeader;
    private ExpandableListAdapter listAdapter;
    private ExpandableListView expListView;
    /**
     * section is the section id, used both as the JSON file name and passed on as "sectionId";
     * chapterName, when given, names the chapter to expand on open.
     */
    private String section, chapterName = null, sectionName;
    /**
     * Index of the single expanded group, or -1 when none; the expand listener collapses this
     * group before recording the new one.
     */
    private int lastExpandedPosition =- 1;
    /**
     * Arguments of the last topic opened from this list, reused by onNextPressed and handed to
     * ChaptersFragmentBundle when going back.
     */
    private Bundle nextFragmentBundle = null;
    private Bundle saveInstance = null;

    @Override
    protected void configureViews(View view) {
        expListView = view.findViewById(R.id.expand_list);
        try {
            // SectionFragment puts the section id under this key; if getArguments() returns null
            // the call throws, and the catch leaves all three fields null.
            section = getArguments().getString("chapterListResponse");
            sectionName = getArguments().getString("sectionName");
            chapterName = getArguments().getString("chapterName");
        }catch (Exception e){
            Log.w("EXCEPTION", e);
        }
        mStore.setString("SHARETITLE", sectionName+ "- MSD Manuals Professional Edition");
            File MSDFolder = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");
            if(!MSDFolder.exists()){
                getActivity().getSupportFragmentManager().popBackStack();
            }
            File jsonFolder = new File(MSDFolder.getAbsolutePath(), "Json");
            // For a section id such as "s12", this resolves to Json/s12.json inside the app's data
            // folder.
            File sectionFile = new File(jsonFolder.getAbsolutePath(), section + ".json");
            // Starts empty so a failed read still reaches Gson, which returns null for empty
            // input; cr is then null and no adapter is set.
            String chaptersString = "";
            try {
                chaptersString = HomeActivity.readFile(sectionFile.getAbsolutePath());
            }catch (Exception e){
                Log.w("EXCEPTION", e);
            }
            Gson gson = new Gson();
            ChapterResponse cr = gson.fromJson(chaptersString, ChapterResponse.class);
            if (cr != null) {
                listDataHeader = cr.getChapters();
                // Children are keyed by group index in the same order as listDataHeader, so group
                // i shows the topics of chapter i.
                HashMap<Integer, List<ChapterTopics>> listDataChild = new HashMap<>();
                int i = 0;
                for (Chapters chapter : listDataHeader) {
                    List<ChapterTopics> chapterTopicsList = chapter.getTopics();
                    // A chapter without topics gets an empty list so the adapter never sees null;
                    // tapping such a chapter opens it directly through the group click listener.
                    if (chapterTopicsList == null) {
                        chapterTopicsList = new ArrayList<>();
                    }
                    listDataChild.put(i, chapterTopicsList);
                    i = i + 1;
                }
                try {
                    listAdapter = new ExpandableChapterListAdapter(getActivity(), listDataHeader, listDataChild);
                    // setting list adapter
                    expListView.setAdapter(listAdapter);
                }catch (Exception e){
                    Log.w("EXCEPTION", e);
                }
            }
            // listDataHeader is still null here if the JSON did not parse, so the chapter is only
            // looked up after a successful load.
            if (chapterName != null && listDataHeader != null) {
                // position of the matching chapter, or the list size when none matches
                int i =0;
                for (Chapters chapter : listDataHeader) {
                    // Titles are compared exactly and case-sensitively; for example, chapterName
                    // "Anemia" at index 2 stops the loop with i = 2.
                    if (chapter.getTitle().equals(chapterName)) {
                        break;
                    }
                    i++;
                }
                // The expand listener is not attached yet, so this only seeds the position; the
                // next group the user expands will collapse this one.
                lastExpandedPosition = i;
                expListView.expandGroup(lastExpandedPosition);
            }
            expListView.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
            expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // Only childless chapters navigate on a group tap, while chapters with topics
                    // just expand or collapse; returning false lets the list handle the tap as
                    // usual.
                    if (listAdapter.getChildrenCount(groupPosition) == 0) {
                        Chapters chapterTopicResponse = null;
                        // The row view's tag is cast to Chapters, so the adapter must tag group
                        // rows with their chapter; a null tag skips navigation.
                        if(v.getTag() != null) {
                            chapterTopicResponse = (Chapters) v.getTag();
                        }
                        if (chapterTopicResponse != null) {
                            String topicId = chapterTopicResponse.getChapterId();
                            TopicsFragment topicsFragment = new TopicsFragment();
                            Bundle bundle = new Bundle();
                            // The whole chapter is passed as "chapterTopicResponse", and its
                            // chapter id doubles as topicId because it has no topics of its own.
                            bundle.putSerializable("chapterTopicResponse", chapterTopicResponse);
                            bundle.putString("sectionId", section);
                            bundle.putString("sectionName", sectionName);
                            bundle.putString("chapterName",((Chapters) listAdapter.getGroup(groupPosition)).getTitle());
                            bundle.putString("chapterId", ((Chapters) listAdapter.getGroup(groupPosition)).getChapterId());
                            bundle.putString("topicName", chapterTopicResponse.getTitle());
                            bundle.putString("topicId", topicId);
                            nextFragmentBundle = bundle;
                            topicsFragment.setArguments(bundle);
                            try {
                                // add rather than replace keeps this fragment beneath the topic
                                // view; popping the "chapterFragment" entry returns here with the
                                // list intact.
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .add(R.id.container_fragment, topicsFragment, "ChapterFragment")
                                        .addToBackStack("chapterFragment")
                                        .commit();
                            }catch (Exception e){
                                Log.w("EXCEPTION", e);
                            }
                        }
                    }
                    return false;
                }
            });

        // Listview Group expand listener
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // For example, with group 2 open, expanding group 5 collapses 2 and records 5;
                // re-expanding the same group collapses nothing.
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    expListView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });

        // Listview on child click listener
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // Child rows must carry their ChapterTopics item as the view tag; a row without a
                // tag ignores the click.
                ChapterTopics chapterTopicResponse = null;

                if(v.getTag() != null){
                    chapterTopicResponse = (ChapterTopics) v.getTag();
                }

                if(chapterTopicResponse != null){
                    try {
                    String topicId = chapterTopicResponse.getTopicId();
                        mStore.setString("HomeFav", "HomeFav");
                        mStore.setString("Home", "HomePage");
                        TopicsFragment topicsFragment = new TopicsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("chapterTopicResponse",chapterTopicResponse);
                        bundle.putString("sectionId", section);
                        bundle.putString("sectionName", sectionName);
                        mStore.setString("HeaderName", sectionName);
                        bundle.putString("chapterName", ((Chapters)listAdapter.getGroup(groupPosition)).getTitle());
                        bundle.putString("chapterId", ((Chapters) listAdapter.getGroup(groupPosition)).getChapterId());
                        bundle.putString("topicName", chapterTopicResponse.getTitle());
                        bundle.putString("topicId", topicId);
                        nextFragmentBundle = bundle;
                        // Clearing nextFragment makes onNextPressed skip the About branch and
                        // reopen this topic instead.
                        nextFragment = "";
                        topicsFragment.setArguments(bundle);
                        // The topic's identifiers are also written to StorageUtil, so they outlive
                        // this fragment's bundle.
                        StorageUtil.getInstance(getActivity()).setString("topicName",chapterTopicResponse.getTitle());
                        StorageUtil.getInstance(getActivity()).setString("sectionName",sectionName);
                        StorageUtil.getInstance(getActivity()).setString("chapterName",((Chapters)listAdapter.getGroup(groupPosition)).getTitle());
                        StorageUtil.getInstance(getActivity()).setString("topicId",topicId);
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, topicsFragment, "TopicFragment")
                                .addToBackStack("chapterFragment")
                                .commit();
                    }catch (Exception e){
                        Log.w("EXCEPTION", e);
                    }
                    // The next button is shown once there is a topic to go forward to.
                    ivBmNext.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        // Fields survive view recreation on the same instance, so after returning from a topic the
        // next button is shown again.
        if(nextFragmentBundle != null){
            ivBmNext.setVisibility(View.VISIBLE);
        }

        getAboutButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToAbout("chapterFragment");
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        saveInstance = bundle;
        return super.onCreateView(inflater, container, bundle);
    }

    @Override
    protected void onNextPressed() {
        // The About target takes precedence, then this instance's last topic, then the bundle left
        // by an earlier onPreviousPressed.
        if(nextFragment.equals("AboutHomeFragment")){
            goToAbout("chapterFragment");
        }else if (nextFragmentBundle != null) {
            TopicsFragment topicsFragment = new TopicsFragment();
            topicsFragment.setArguments(nextFragmentBundle);
            addFragment(topicsFragment,"TopicFragment","chapterFragment");
        }else{
            // This falls back to the bundle saved when a previous ChaptersFragment went back, so
            // next still works on a new instance; a null bundle does nothing.
            if (ChaptersFragmentBundle.getInstance().getBundle() != null) {
                TopicsFragment topicsFragment = new TopicsFragment();
                topicsFragment.setArguments(ChaptersFragmentBundle.getInstance().getBundle());
                try {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .add(R.id.container_fragment, topicsFragment, "TopicFragment")
                            .addToBackStack("chapterFragment")
                            .commit();
                }catch (Exception e){
                    Log.w("EXCEPTION", e);
                }
            }
        }
    }

    @Override
    protected void onPreviousPressed() {
        // With an empty back stack nothing happens, so back from a root instance is not passed to
        // the activity here.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // Saving before leaving lets a new ChaptersFragment reopen the same topic via
            // onNextPressed.
            if (nextFragmentBundle != null)
                ChaptersFragmentBundle.getInstance().setBundle(nextFragmentBundle);
            try {
                getActivity().onBackPressed();
            }catch (Exception e){
                Log.w("EXCEPTION", e);
            }
        }
    }

    /**
     * A single eagerly created holder shared by all ChaptersFragment instances; its bundle lives
     * until the next setBundle overwrites it.
     */
    public static class ChaptersFragmentBundle{
        private static final ChaptersFragmentBundle instance = new ChaptersFragmentBundle();

       private Bundle nextTopicBundle = null;

       private ChaptersFragmentBundle() {
       }

       public static ChaptersFragmentBundle getInstance(){
           return instance;
       }

       public Bundle getBundle() {
           return nextTopicBundle;
       }

       public void setBundle(Bundle nextTopicBundle) {
           this.nextTopicBundle = nextTopicBundle;
       }
    }

    @Override
    protected void resetParentTitle() {
        // After returning from About, the flag is cleared once and the app bar shows the section
        // name, or the parent title when there is none.
        if (mStore.getBoolean("AboutClicked")) {
            mStore.setBoolean("AboutClicked", false);
                if(sectionName!=null){
                    setAppbarText(sectionName);
                }else {
                    setAppbarText(getParentTitle());
                }
        } else {
            super.resetParentTitle();
        }
    }

    @Override
    protected void resetParentTitleFromAbout(TextView textView) {
        textView.setText(getString(R.string.medical_topics));
    }

    @Override
    public void onResume() {
        super.onResume();
        TextView tv = getAppbarTextView();
        if(tv!= null){
            // Each resume restores the section name as the title and makes the title focusable and
            // visible to accessibility services.
            setAppbarText(sectionName);
            tv.setFocusable(true);
            tv.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.expandable_listview;
    }
}
