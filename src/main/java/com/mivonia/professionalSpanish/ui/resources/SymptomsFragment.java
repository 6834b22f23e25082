/*
 * Reads symptom groups from a JSON file in the app's files directory and shows them as an
 * expandable list that keeps one group open at a time. Picking a symptom, or a group with no
 * symptoms, opens a SymtomsSubTopicFragment. configureViews parses the file once into
 * listDataHeader and listDataChild, a map from group position to symptoms, and wires every
 * listener. The arguments of the last opened topic stay in nextFragmentBundle so Next can reopen
 * that topic; opening About clears them and marks About as Next's target. The toolbar title is
 * saved in onAttach, set to the symptoms label in configureViews and onResume, and set to the
 * resources label on detach.
 */
package com.mivonia.professionalSpanish.ui.resources;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.common.BaseWebFragment;
import com.mivonia.professionalSpanish.config.Configuration;
import com.mivonia.professionalSpanish.model.Symptoms;
import com.mivonia.professionalSpanish.model.SymptomsGroup;
import com.mivonia.professionalSpanish.model.SymptomsResponse;
import com.mivonia.professionalSpanish.services.RetrofitApi;
import com.mivonia.professionalSpanish.ui.about.AboutHomeFragment;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.ui.resources.adapter.ExpandableSymptomsListAdapter;
import com.mivonia.professionalSpanish.utils.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SymptomsFragment extends BaseWebFragment {

    /**
     * Set only when the JSON held data; every listener that reads it runs inside a try block.
     */
    private ExpandableListAdapter listAdapter;
    public ExpandableListView expListView;

    private SymptomsResponse symptomsResponse;
    /**
     * Group position mapped to that group's symptoms, in the order of listDataHeader; a group
     * without symptoms maps to an empty list.
     */
    private HashMap<Integer, List<Symptoms>> listDataChild;
    private List<SymptomsGroup> listDataHeader;
    private RetrofitApi retrofitApi;
    private ProgressDialog mPDialog;
    private Toolbar toolbar;
    private TextView textView;
    private StorageUtil mStore;
    private ImageView mIvLcAbout;
    private ImageView ivBmShare;
    private ImageView ivBmFavorite;
    private ImageView ivBmReader;
    public ImageView ivBmNext;
    private ImageView ivBmPrevious;

    /**
     * Returns the Next button found in configureViews; it is null until the view has been
     * configured.
     */
    @Override
    public ImageView getIvBmNext() {
        return ivBmNext;
    }

    public void setIvBmNext(ImageView ivBmNext) {
        this.ivBmNext = ivBmNext;
    }


    /**
     * -1 means no group has been expanded yet.
     */
    private int lastExpandedPosition = -1;

    /**
     * Toolbar text captured in onAttach before this fragment sets its own title.
     */
    private String parentTitle = "";
    /**
     * Arguments of the last opened topic; cleared when About is opened from here.
     */
    private Bundle nextFragmentBundle = null;
    /**
     * Empty until About is opened from here, then "AboutHomeFragment", which Next checks only when
     * no topic bundle is kept.
     */
    private String nextFragment = "";

    @Override
    protected void configureViews(View view) {
        expListView = view.findViewById(R.id.expand_symptoms_list);
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        try {
            // The toolbar views belong to the activity's layout, not to this fragment's view, so
            // they are looked up on the activity.
            textView = getActivity().findViewById(R.id.toolbartext);
            toolbar = getActivity().findViewById(R.id.toolbar);
        } catch (Exception e) {
            e.printStackTrace();
        }
        textView.setText(getActivity().getString(R.string.symptoms));
        textView.setContentDescription(getString(R.string.symptoms) + getString(R.string.header));
        ivBmShare = view.findViewById(R.id.mIvBmbShare);
        ivBmFavorite = view.findViewById(R.id.mIvBmbFavorite);
        ivBmReader = view.findViewById(R.id.mIvBmbReader);
        ivBmNext = view.findViewById(R.id.mIvBmbNext);
        ivBmPrevious = view.findViewById(R.id.mIvBmbPrevious);
        mIvLcAbout = view.findViewById(R.id.mIvLcAbout);
        mIvLcAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // About receives the earlier value of nextFragment, read before it is overwritten.
                // Next is then pointed at About and the topic bundle is dropped.
                Bundle args = new Bundle();
                args.putString("nextFragment", nextFragment);
                nextFragment = "AboutHomeFragment";
                nextFragmentBundle = null;
                AboutHomeFragment fragment = new AboutHomeFragment();
                fragment.setArguments(args);
                // add leaves this list beneath About, while topic screens replace it.
                getFragmentManager().beginTransaction().add(R.id.container_fragment, fragment, "AboutHomeFragment")
                        .addToBackStack("symptomsFrag").commit();
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });
        // When the content folder is missing, the fragment asks to be popped, and loading below
        // still runs inside its try block.
        File rootDirectory = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");
        if (!rootDirectory.exists()) {
            getFragmentManager().popBackStack();
        }
        try {
            File jsonDirectory = new File(rootDirectory.getAbsolutePath(), "Json");
            File jsonFile = new File(jsonDirectory.getAbsolutePath(), Configuration.SYMPTOMS + ".json");
            String jsonData = HomeActivity.readFile(jsonFile.getAbsolutePath());
            Gson gson = new Gson();
            // An empty file is not handed to Gson.
            if (!jsonData.isEmpty()) {
                symptomsResponse = gson.fromJson(jsonData, SymptomsResponse.class);
                listDataHeader = symptomsResponse.getSymptomsGroup();
                listDataChild = new HashMap<Integer, List<Symptoms>>();
                int parentIndex = 0;
                // Groups are indexed in file order. Three groups where the second has a null
                // symptom list give {0: first list, 1: empty, 2: third list}, so every position
                // maps to a list.
                for (SymptomsGroup symptomsGroup : listDataHeader) {
                    List<Symptoms> childList = symptomsGroup.getSymptoms();
                    if (childList == null) {
                        childList = new ArrayList<>();
                    }
                    listDataChild.put(parentIndex, childList);
                    parentIndex++;
                }
            }
            // When the file was empty, both stay null and no adapter is set, so the list stays
            // blank while the listeners are still attached.
            if (listDataHeader != null && listDataChild != null) {
                try {
                    listAdapter = new ExpandableSymptomsListAdapter(getActivity(), listDataHeader, listDataChild);
                    expListView.setAdapter(listAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                try {
                    // Any failure in this block, including a click before an adapter is set, is
                    // caught and printed, and the list then only expands the group as usual.
                    int childCount = listAdapter.getChildrenCount(groupPosition);
                    // These static positions are shared with SymtomsSubTopicFragment; the group is
                    // recorded, and a child of -1 marks the group itself as the current topic.
                    SymtomsSubTopicFragment.mChapterParentPosition = groupPosition;
                    SymtomsSubTopicFragment.mChapterChildPosition = -1;
                    // A group without children opens as a topic itself
                    if (childCount == 0) {
                        // The group's data is read from the row's tag; with no tag, nothing opens.
                        SymptomsGroup symptomsGroup = v.getTag() == null ? null : (SymptomsGroup) v.getTag();
                        if (symptomsGroup != null) {
                            symptomsGroup.getSymptomGroupId();
                            SymtomsSubTopicFragment symtomsSubTopicFragment = new SymtomsSubTopicFragment();
                            Bundle args = new Bundle();
                            // A childless group fills every name key with its title and passes its
                            // group id as the topic id.
                            args.putString("symptomsGroup_name", symptomsGroup.getTitle());
                            args.putString("symptoms_name", symptomsGroup.getTitle());
                            args.putString("symptoms_id", symptomsGroup.getSymptomGroupId());
                            args.putString("topicName", symptomsGroup.getTitle());
                            nextFragmentBundle = args;
                            symtomsSubTopicFragment.setArguments(args);
                            // replace takes this list out of the container, and the back stack
                            // entry brings it back.
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, symtomsSubTopicFragment, "SymptomsSubTopicFragment").addToBackStack("symptomsFragment").commit();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false keeps the list's own expand and collapse handling.
                return false;
            }
        });

        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

                // Collapses the group that was open before, so only one stays open. Expanding 2
                // and then 5 collapses 2 and records 5, while expanding 5 again finds nothing to
                // collapse.
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    expListView.collapseGroup(lastExpandedPosition);
                }

                lastExpandedPosition = groupPosition;
            }
        });
        expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });

        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                try {
                    // The list and the Next button, together with their children, are hidden from
                    // accessibility services before the topic opens.
                    expListView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                    ivBmNext.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                    listAdapter.getChild(groupPosition, childPosition);
                    listAdapter.getGroup(groupPosition);
                    mStore.setString("HomeFav", "HomeFav");
                    mStore.setString("Home", "HomePage");
                    // The symptom is read from the row's tag; with no tag, the click only sets the
                    // store flags above.
                    Symptoms symptoms = v.getTag() == null ? null : (Symptoms) v.getTag();
                    if (symptoms != null) {
                        // Only the child position is set here; the parent position keeps the value
                        // the group-click listener last stored.
                        SymtomsSubTopicFragment.mChapterChildPosition = childPosition;
                        symptoms.getUri();
                        SymtomsSubTopicFragment symtomsSubTopicFragment = new SymtomsSubTopicFragment();
                        Bundle args = new Bundle();
                        // The group title is looked up by position in listDataHeader, and the
                        // topic id is passed under both the id key and the url key.
                        args.putString("symptoms_name", symptoms.getText());
                        args.putString("symptomsGroup_name", listDataHeader.get(groupPosition).getTitle());
                        args.putString("symptoms_id", symptoms.getTopicId());
                        args.putString("symptoms_url", symptoms.getTopicId());
                        nextFragmentBundle = args;
                        symtomsSubTopicFragment.setArguments(args);
                        // Besides the bundle, the symptom name, group title and topic id are
                        // written to StorageUtil under separate keys.
                        StorageUtil.getInstance(getActivity()).setString("topicNameInS", symptoms.getText());
                        StorageUtil.getInstance(getActivity()).setString("symtomGroupName", listDataHeader.get(groupPosition).getTitle());
                        StorageUtil.getInstance(getActivity()).setString("symtopicid", symptoms.getTopicId());
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, symtomsSubTopicFragment, "SymptomsSubTopicFragment").addToBackStack("symptomsFragment").commit();
                        ivBmNext.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        ivBmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next first reopens the last topic with its saved arguments. With none, it opens
                // About only after the About click has set nextFragment, and otherwise does
                // nothing.
                if (nextFragmentBundle != null) {
                    try {
                        expListView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                        ivBmNext.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                        SymtomsSubTopicFragment symtomsSubTopicFragment = new SymtomsSubTopicFragment();
                        symtomsSubTopicFragment.setArguments(nextFragmentBundle);
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, symtomsSubTopicFragment, "SymptomsSubTopicFragment").addToBackStack("symptomsFragment").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (nextFragment.equals("AboutHomeFragment")) {
                    Bundle args = new Bundle();
                    // nextFragment is "AboutHomeFragment" at this point, so About receives that
                    // value, unlike the About click, which passes the earlier value.
                    args.putString("nextFragment", nextFragment);
                    AboutHomeFragment fragment = new AboutHomeFragment();
                    fragment.setArguments(args);
                    getFragmentManager().beginTransaction().add(R.id.container_fragment, fragment, "AboutHomeFragment")
                            .addToBackStack("symptomsFrag").commit();
                }
            }
        });

        ivBmPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Previous hands off to the activity's own back handling.
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public ExpandableListView getExpListView() {
        return expListView;
    }

    public void setExpListView(ExpandableListView expListView) {
        this.expListView = expListView;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The current toolbar text is saved before configureViews replaces it with the symptoms
        // title; a failed lookup is only printed.
        if (activity != null) {
            try {
                textView = activity.findViewById(R.id.toolbartext);
                parentTitle = textView.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // On detach the toolbar is set to the resources label, not to the title saved in
        // parentTitle.
        setAppbarText(R.string.resources);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_symptoms;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on each resume; the spoken description is the symptoms label followed by the
        // header label.
        try {
            textView.setText(getString(R.string.symptoms));
            textView.setContentDescription(getString(R.string.symptoms) + getString(R.string.header));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
