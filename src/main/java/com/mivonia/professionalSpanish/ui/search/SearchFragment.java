/*
 * Drives a topic search screen whose results come from DbHelper and appear in a RecyclerView
 * through SearchAdapter. onCreateView builds a suggestion vocabulary from topic names and wires
 * the recent-topics overlay, the filter popup, the FAQ links and a back-stack listener;
 * onViewCreated then attaches the adapter and hooks the host activity's SearchView. Each query
 * change of three or more characters saves the lowercased query as "queryText", ranks vocabulary
 * entries by edit distance into five suggestion slots and starts a FilterAsyncTask. That task runs
 * the database query in the background and, on the main thread, switches the result containers and
 * passes the rows to the adapter. The filter popup shares filterStr and the saved "queryText" with
 * this path, re-running the last query under the chosen type.
 */
package com.mivonia.professionalSpanish.ui.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.db.DbData;
import com.mivonia.professionalSpanish.db.DbHelper;
import com.mivonia.professionalSpanish.model.RecentTopic;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.ui.medicaltopics.adapter.RecentTopicAdapter;
import com.mivonia.professionalSpanish.utils.RecyclerTouchListener;
import com.mivonia.professionalSpanish.utils.StorageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * Fragment that searches topics, shows spelling suggestions and filtered results.
 */

public class SearchFragment extends Fragment implements SearchView.OnQueryTextListener {

    /**
     * Replaced by a new SearchAdapter on every qualifying query change, so
     * FilterAsyncTask.onPostExecute always updates the adapter made for the latest query.
     */
    private SearchAdapter mAdapter;
    private DbHelper dbhelper;
    private StorageUtil mStore;
    /**
     * Content-type label sent to DbHelper.getSearchedDataWithFilter and matched against the switch
     * cases in onPostExecute; each popup row writes one of these labels, and "All" selects the
     * unfiltered query.
     */
    private String filterStr = "";

    /**
     * Empty list given to each SearchAdapter; rows reach the adapter through animateTo in
     * onPostExecute rather than by filling this list here.
     */
    private List<DbData> searchedList;
    private RecyclerView mRecyclerView;
    private RelativeLayout mLLFullScreen;
    private LinearLayout mLLInitial;
    private LinearLayout mLLResultNotFound;
    private RelativeLayout mLLResults;
    private LinearLayout mLLFilter;
    private TextView mTvReturnToTop;
    private PopupWindow popWindow;
    private TextView tvAll, tvMedical, tvCalculators, tvTables, tvVideos, tvImages, tvFigures, tv3dmodel;
    private LinearLayout suggestionLayout;
    private TextView tvSuggestion1, tvSuggestion2, tvSuggestion3, tvSuggestion4, tvSuggestion5;
    SearchView searchView;
    /**
     * Raw topic names read once from DbHelper in onCreateView; listOfWords is derived from them.
     */
    private List<String> dblistOfWords = new ArrayList<>();
    /**
     * Suggestion vocabulary: each topic name, every contiguous run of its words and each single
     * word, filtered, stripped of one trailing punctuation mark and deduplicated in onCreateView.
     */
    List<String> listOfWords = new ArrayList<>();
    /**
     * Matches a single punctuation character at the very end of a string; used to trim entries
     * such as "fiebre," to "fiebre".
     */
    Pattern pattern = Pattern.compile("\\p{Punct}$");

    RecentTopicAdapter recentTopicAdapter;
    private RecyclerView recyclerViewRecentTopics;
    private RelativeLayout overlayLayout;
    private List<RecentTopic> recentTopics;
    private TextView overlayCloseText;

    private TextView mTvNoofResults, mTvFaqLink, tvFaqLink1;
    private RelativeLayout result_layout;

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        try {
            // Failures here are only logged, so the rest of onCreateView runs even if the helper
            // or the store could not be created.
            dbhelper = new DbHelper(getActivity().getApplicationContext());
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        } catch (Exception ex) {
            Log.w("EXCEPTION", ex);
        }
        // Matches the tick that setPopUp places on the "All" row, so the first search is
        // unfiltered.
        filterStr = "All";
        //FAQ link text views
        mTvFaqLink = rootView.findViewById(R.id.tvFaqLink);
        tvFaqLink1 = rootView.findViewById(R.id.tvFaqLink1);
        //For recycler view
        mRecyclerView = rootView.findViewById(R.id.recyclerView);

        //result containers are shown and hidden as the search changes
        mLLFullScreen = rootView.findViewById(R.id.mLLFullScreen);
        mTvNoofResults = rootView.findViewById(R.id.mTvNoofResults);
        mLLFilter = rootView.findViewById(R.id.mLLFilter);
        mTvReturnToTop = rootView.findViewById(R.id.mTvReturnToTop);
        mLLInitial = rootView.findViewById(R.id.mLLInitial);
        mLLResultNotFound = rootView.findViewById(R.id.mLLResultNotFound);
        mLLResults = rootView.findViewById(R.id.mllResults);
        result_layout = rootView.findViewById(R.id.result_layout);

        suggestionLayout = rootView.findViewById(R.id.suggestionLayout);
        tvSuggestion1 = rootView.findViewById(R.id.suggestion1);
        tvSuggestion2 = rootView.findViewById(R.id.suggestion2);
        tvSuggestion3 = rootView.findViewById(R.id.suggestion3);
        tvSuggestion4 = rootView.findViewById(R.id.suggestion4);
        tvSuggestion5 = rootView.findViewById(R.id.suggestion5);

        //to put searchList items in
        searchedList = new ArrayList<>();

        mRecyclerView.setImportantForAccessibility(130);


        // The vocabulary is built once per view creation; topics added later appear only after the
        // view is created again.
        dblistOfWords = dbhelper.getTopicNames();
        listOfWords = new ArrayList<>();


        // Drop null topic names
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            dblistOfWords.removeIf(Objects::isNull);
        }
        // For "Dolor de cabeza" this adds the runs "Dolor", "Dolor de", "Dolor de cabeza", "de",
        // "de cabeza" and "cabeza", then the single words again; the repeats are removed at the
        // end.
        for (String str : dblistOfWords) {
            // Extract contiguous word sequences from the current string
            List<String> subsequences = getSubsequences(str);

            // Add contiguous word sequences and individual words to the list
            listOfWords.addAll(subsequences);
            String[] words = str.split("\\s+");
            listOfWords.addAll(Arrays.asList(words));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Keeps only entries whose trimmed form is longer than two characters and starts with
            // a letter, so "de" and "3D" are dropped while "de cabeza" stays; the kept entry
            // itself is not trimmed.
            listOfWords.removeIf(item -> {
                if (item == null) {
                    return true;
                }

                // Trim spaces
                String trimmedItem = item.trim();

                // Keep strings longer than two characters that start with a letter
                if (trimmedItem.length() > 2 && Character.isLetter(trimmedItem.charAt(0))) {
                    return false;
                } else {
                    return true;
                }
            });
        }
        List<String> updatedList = new ArrayList<>();
        // Only one trailing mark is removed per entry: "dolor.." becomes "dolor.", which still
        // ends in punctuation.
        for (String str : listOfWords) {
            // Check if the string ends with punctuation
            if (pattern.matcher(str).find()) {
                // Remove the last character (punctuation)
                str = str.substring(0, str.length() - 1);
            }
            updatedList.add(str);
        }
        listOfWords = updatedList;
        // The LinkedHashSet drops repeats and keeps first-seen order; the match is case-sensitive,
        // so "Dolor" and "dolor" both stay until onQueryTextChange lowercases them.
        listOfWords = new ArrayList<>(new LinkedHashSet<>(listOfWords));

        // A tapped suggestion is copied into the SearchView, whose text-change callback then runs
        // onQueryTextChange as if the user had typed it.
        View.OnClickListener suggestionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateQuery(((TextView) v).getText().toString());
            }
        };

        tvSuggestion1.setOnClickListener(suggestionClickListener);
        tvSuggestion2.setOnClickListener(suggestionClickListener);
        tvSuggestion3.setOnClickListener(suggestionClickListener);
        tvSuggestion4.setOnClickListener(suggestionClickListener);
        tvSuggestion5.setOnClickListener(suggestionClickListener);


        overlayLayout = rootView.findViewById(R.id.overlayLayout);
        recyclerViewRecentTopics = rootView.findViewById(R.id.overlayRecyclerView);
        overlayCloseText = rootView.findViewById(R.id.overlayTextView);
        

        // The close text asks for confirmation before wiping the stored recent topics; the button
        // bound to R.string.yes deletes them and hides the overlay, and onResume reloads the now
        // empty list.
        overlayCloseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new androidx.appcompat.app.AlertDialog.Builder(getActivity()).setCancelable(false)
                        .setMessage(R.string.clear_recentTopics).
                        setPositiveButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DbHelper dbHelper = new DbHelper(getActivity());
                                dbHelper.deleteRecentList();
                                overlayLayout.setVisibility(View.INVISIBLE);
                                dialog.dismiss();
                            }
                        }).show();
            }
        });

        //Recents Topics here
        searchedList = new ArrayList<>();

        recentTopics = new ArrayList<>();

        // Both the recent-topics panel and onResume use this load, reverse and dedupe sequence, so
        // the order shown is the same in both.
        recentTopics = new DbHelper(getActivity()).getRecentTopicData();

        // Reversal puts the last rows returned first, which the LinkedHashSet step below relies on
        // to decide which duplicate survives.
        Collections.reverse(recentTopics);

        // Removes repeated recent topics, keeping the newest occurrence of each. Equality is
        // whatever RecentTopic defines.
        recentTopics = new ArrayList<>(new LinkedHashSet<>(recentTopics));


        recyclerViewRecentTopics.setLayoutManager(new LinearLayoutManager(getActivity()));
        recentTopicAdapter = new RecentTopicAdapter(recentTopics);


        // An empty history hides the panel with GONE so it takes no space; onResume applies the
        // same rule.
        if (recentTopicAdapter.getItemCount() == 0) {
            // no recent topics, hide the overlay
            overlayLayout.setVisibility(View.GONE);
        } else {
            // show the recent topics overlay
            overlayLayout.setVisibility(View.VISIBLE);
        }

        // Opening a recent topic passes chapter, section, topic name and ID both as intent extras
        // and through StorageUtil, and sets the "insie" flag to true before HomeActivity starts;
        // searchView has been set by onViewCreated before any tap.
        recentTopicAdapter.setOnItemClickListener(new RecentTopicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecentTopic recentTopic) {
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("SearchActivity", "topics");
                bundle.putString("chapterName", recentTopic.getChapterName());
                bundle.putString("sectionName", recentTopic.getSectionName());
                bundle.putString("topicName", recentTopic.getTopicName());
                bundle.putString("topicId", recentTopic.getTopicID());
                intent.putExtras(bundle);

                searchView.clearFocus();

                StorageUtil.getInstance(getActivity()).setString("topicName", recentTopic.getTopicName());
                StorageUtil.getInstance(getActivity()).setString("sectionName", recentTopic.getSectionName());
                StorageUtil.getInstance(getActivity()).setString("chapterName", recentTopic.getChapterName());
                StorageUtil.getInstance(getActivity()).setString("topicId", recentTopic.getTopicID());
                StorageUtil.getInstance(getActivity()).setBoolean("insie", true);
                startActivity(intent);

            }
        });

        // Set the adapter for the RecyclerView
        recyclerViewRecentTopics.setAdapter(recentTopicAdapter);


        // setPopUp must run before the filter bar's click listener below can show popWindow.
        setPopUp();
        setFaqLinks();
        mTvReturnToTop.setOnClickListener(v -> mRecyclerView.smoothScrollToPosition(0));
        // The soft keyboard is hidden first so the popup drops down below mLLFilter without the
        // keyboard in the way.
        mLLFilter.setOnClickListener(v -> {
            ProfessionalApplication.hideInputWindow(getContext(), mLLFilter.getWindowToken());
            popWindow.showAsDropDown(mLLFilter);
        });

        // Each tap on a result row saves its position; onPostExecute reads "searchPosStr" and
        // "searchPos" to scroll back to that row when results are shown again.
        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(),
                mRecyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                SearchFragment.this.mStore.setString("searchPosStr", "searchPosStr");
                SearchFragment.this.mStore.setInt("searchPos", position);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));


        //Called whenever the back stack changes
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                try {
                    if (getActivity().getSupportFragmentManager() != null) {

                        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                            //refresh the menu when this fragment is on top of the back stack
                            String fragName = getActivity().getSupportFragmentManager().getBackStackEntryAt(getActivity().getSupportFragmentManager()
                                    .getBackStackEntryCount() - 1).getName();
                            if (fragName.equals("SearchFragment")) {
                                getActivity().invalidateOptionsMenu();
                            }
                        } else {
                            //back stack is empty
                            getActivity().invalidateOptionsMenu();
                        }

                    }
                } catch (Exception ex) {
                    Log.w("EXCEPTION", ex);
                }
            }
        });
        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads recent topics on every resume, so changes made in another screen show up. It
        // repeats the reverse-then-dedupe steps and the panel's visibility rule from onCreateView.
        recentTopics = new ArrayList<>();

        recentTopics = new DbHelper(getActivity()).getRecentTopicData();

        Collections.reverse(recentTopics);

        recentTopics = new ArrayList<>(new LinkedHashSet<>(recentTopics));
        // The adapter receives the new list in place, so the existing RecyclerView binding stays.
        recentTopicAdapter.updateData(recentTopics);
        overlayLayout.setVisibility(recentTopicAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);

    }

    /**
     * Builds "<more info> <see FAQ>" where only the FAQ part is bold, underlined and clickable; a
     * tap opens HomeActivity with "SearchActivity" set to "faq". The same span is set on both FAQ
     * text views.
     */
    private void setFaqLinks() {
        String moreInfoText = getString(R.string.for_more_info);
        String faqText = getString(R.string.see_faq);
        String full = moreInfoText + " " + faqText;

        SpannableString spannableString = new SpannableString(full);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("SearchActivity", "faq");
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        // The span starts at moreInfoText.length() + 1 to skip the joining space. If moreInfoText has 13
        // characters, the link covers index 14 to the end.
        spannableString.setSpan(clickableSpan, moreInfoText.length() + 1, full.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), moreInfoText.length() + 1, full.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), moreInfoText.length() + 1, full.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvFaqLink1.setText(spannableString);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps at all.
        tvFaqLink1.setMovementMethod(LinkMovementMethod.getInstance());
        mTvFaqLink.setText(spannableString);
        mTvFaqLink.setMovementMethod(LinkMovementMethod.getInstance());
        mTvFaqLink.setHighlightColor(Color.TRANSPARENT);
    }

    @SuppressLint("InflateParams")
    private void setPopUp() {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
            View layout = null;
            if (inflater != null) {
                layout = inflater.inflate(R.layout.search_filter_row, null, false);
            }
            popWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popWindow.setOutsideTouchable(true);
            popWindow.setFocusable(true);
            // Removes default background.
            popWindow.setBackgroundDrawable(new BitmapDrawable());
            if (layout != null) {
                tvAll = layout.findViewById(R.id.tvSfrAll);
                tvMedical = layout.findViewById(R.id.tvSfrMedicalTopics);
                tvCalculators = layout.findViewById(R.id.tvSfrCalculators);
                tvTables = layout.findViewById(R.id.tvSfrTables);
                tvVideos = layout.findViewById(R.id.tvSfrVideos);
                tvImages = layout.findViewById(R.id.tvImages);
                tvFigures = layout.findViewById(R.id.tvFigures);
                tv3dmodel = layout.findViewById(R.id.tv3dmodel);
            }

            // The initial tick on "All" matches the default filterStr set in onCreateView.
            tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
            tvAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    filterStr = "All";
                    // Uses the saved, already lowercased query instead of the SearchView text, so
                    // the filter applies to the last query that reached three characters.
                    new FilterAsyncTask(mStore.getString("queryText"), filterStr).execute();

                    tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                    tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvCalculators.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tv3dmodel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    popWindow.dismiss();
                }
            });

            tvMedical.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The label strings set by these rows must match the case labels in
                    // onPostExecute; a label with no case there leaves the result count text
                    // unchanged.
                    filterStr = "Medical Topics";
                    new FilterAsyncTask(mStore.getString("queryText"), filterStr).execute();

                    tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                    tvCalculators.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tv3dmodel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    popWindow.dismiss();
                }
            });


            tvCalculators.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    filterStr = "Clinical Calculator";
                    new FilterAsyncTask(mStore.getString("queryText"), filterStr).execute();

                    tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvCalculators.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                    tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tv3dmodel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    popWindow.dismiss();
                }
            });


            tvTables.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    filterStr = "Tables";
                    new FilterAsyncTask(mStore.getString("queryText"), filterStr).execute();

                    tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvCalculators.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                    tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tv3dmodel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    popWindow.dismiss();
                }
            });


            tvVideos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    filterStr = "Videos";
                    new FilterAsyncTask(mStore.getString("queryText"), filterStr).execute();

                    tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvCalculators.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                    tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tv3dmodel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    popWindow.dismiss();
                }
            });


            tvImages.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    filterStr = "Images";
                    new FilterAsyncTask(mStore.getString("queryText"), filterStr).execute();

                    tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvCalculators.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                    tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tv3dmodel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    popWindow.dismiss();
                }
            });


            tvFigures.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    filterStr = "Figures";
                    new FilterAsyncTask(mStore.getString("queryText"), filterStr).execute();

                    tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvCalculators.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                    tv3dmodel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    popWindow.dismiss();

                }
            });

            tv3dmodel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    filterStr = "3D Models";
                    new FilterAsyncTask(mStore.getString("queryText"), filterStr).execute();

                    tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvCalculators.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tv3dmodel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                    popWindow.dismiss();
                }
            });

        } catch (Exception ex) {
            Log.w("EXCEPTION", ex);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            //RecyclerView Area
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(mLayoutManager);
            // The cast requires the host activity to be a SearchActivity; if it is not, the
            // exception is caught and logged and the list gets no adapter here.
            mAdapter = new SearchAdapter(getActivity(), searchedList, (SearchActivity) getActivity(), null);
            mRecyclerView.setAdapter(mAdapter);

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Shows the return-to-top link only when the list has more than 10 items, more
                    // than 4 rows are on screen and the first visible row is past 0. Example: 25
                    // items, 6 rows, first visible 3 shows it; scrolling back to row 0 hides it.
                    // With 10 or fewer items the link keeps its last state.
                    int childCount = mRecyclerView.getChildCount();
                    int itemCount = mLayoutManager.getItemCount();
                    int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                    if (itemCount > 10) {
                        if (childCount > 4 && firstVisibleItem > 0)
                            mTvReturnToTop.setVisibility(View.VISIBLE);
                        else mTvReturnToTop.setVisibility(View.GONE);

                    }
                }
            });

        } catch (Exception ex) {
            Log.w("EXCEPTION", ex);
        }

        // The SearchView belongs to the activity's layout, not this fragment's, and must exist
        // there before this line runs.
        searchView = getActivity().findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(this);
        searchView.onActionViewExpanded();
        // Restoring the saved query fires onQueryTextChange, so the previous results and
        // suggestions are rebuilt when the view is recreated.
        searchView.setQuery(mStore.getString("queryText"), false);

    }

    /**
     * Returning false leaves submit to the SearchView's default handling; results already come
     * from text changes.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Hides the activity's alphabet button whenever there is text, then handles the query. Queries
     * of three or more characters get suggestions and a search; shorter or empty ones restore the
     * initial screen. Always returns true and logs any exception.
     */
    @Override
    public boolean onQueryTextChange(String query) {
        try {
            Activity activity = getActivity();
            if (activity != null) {
                if (!TextUtils.isEmpty(query)) {
                    activity.findViewById(R.id.alphabet_button).setVisibility(View.GONE);
                } else {
                    activity.findViewById(R.id.alphabet_button).setVisibility(View.VISIBLE);
                }
            }


            if (!query.equals("") && query.length() > 2) {

                // Spanish-locale lowercasing makes the stored query and the later database query
                // case-insensitive; the saved value is what the filter popup reuses.
                query = query.toLowerCase(new Locale("es", "ES"));
                mStore.setString("queryText", query);

                // Get the first two characters of the search string
                String searchPrefix = query.substring(0, 2);

                // Filter the list of words based on the first two characters
                List<String> filteredWords = new ArrayList<>();
                for (String word : listOfWords) {
                    String lowerWord = word.toLowerCase();
                    if (lowerWord.startsWith(searchPrefix)) {
                        filteredWords.add(lowerWord);
                    }
                }

                // Remove duplicates from the list of words
                String trimmedQuery = query.trim();
                // Lowercasing can make distinct vocabulary entries equal, such as "Dolor" and
                // "dolor", so they are deduplicated again.
                filteredWords = new ArrayList<>(new LinkedHashSet<>(filteredWords));

                // Find closest matches to the search string
                List<String> closestMatches = findClosestMatches(trimmedQuery, filteredWords);
                // With no candidates the not-found view is shown and five blank strings fill the
                // list so the five get calls below stay in range.
                if (closestMatches.isEmpty()) {
                    suggestionLayout.setVisibility(View.GONE);
                    result_layout.setVisibility(View.GONE);
                    mLLResultNotFound.setVisibility(View.VISIBLE);
                    for (int i = 0; i < 5; i++) {
                        closestMatches.add(" ");
                    }
                } else {
                    // Display the closest matches in a suggestions UI component
                    if (!closestMatches.contains(trimmedQuery))
                        suggestionLayout.setVisibility(View.VISIBLE);
                    else suggestionLayout.setVisibility(View.GONE);

                    // Pads short lists with blanks up to five. Example: two matches gives [m1, m2,
                    // " ", " ", " "], so unused slots show as empty.
                    if (closestMatches.size() < 5) {

                        for (int i = closestMatches.size(); i < 5; i++) {
                            closestMatches.add(" ");
                        }

                    }
                }

                tvSuggestion1.setText(closestMatches.get(0));
                tvSuggestion2.setText(closestMatches.get(1));
                tvSuggestion3.setText(closestMatches.get(2));
                tvSuggestion4.setText(closestMatches.get(3));
                tvSuggestion5.setText(closestMatches.get(4));


                result_layout.setVisibility(View.VISIBLE);

                mLLResults.setVisibility(View.VISIBLE);
                // A fresh adapter receives the trimmed query, and the task below fills it;
                // onPostExecute always updates whichever adapter mAdapter holds at that moment.
                mAdapter = new SearchAdapter(getActivity(), searchedList, (SearchActivity) getActivity(), trimmedQuery);
                mRecyclerView.setAdapter(mAdapter);
                new FilterAsyncTask(trimmedQuery, filterStr).execute();
            } else {
                // Under three characters every result area is hidden and the initial panel is
                // shown.
                result_layout.setVisibility(View.GONE);
                mTvNoofResults.setVisibility(View.GONE);
                mLLFullScreen.setVisibility(View.VISIBLE);
                mLLInitial.setVisibility(View.VISIBLE);
                mLLResultNotFound.setVisibility(View.GONE);
                mLLResults.setVisibility(View.GONE);
                suggestionLayout.setVisibility(View.GONE);

            }

        } catch (Exception ex) {
            Log.w("EXCEPTION", ex);
        }
        return true;
    }


    @SuppressLint("StaticFieldLeak")
    public class FilterAsyncTask extends AsyncTask<String, Void, List<DbData>> {

        String query, type;

        FilterAsyncTask(String query, String type) {
            this.query = query;
            this.type = type;
        }


        @Override
        protected void onPreExecute() {
        }


        @Override
        protected List<DbData> doInBackground(String... strings) {
            // Lowercased again because the filter popup passes the stored string directly, not the
            // text from onQueryTextChange.
            query = query.toLowerCase(new Locale("es", "ES"));
            List<DbData> resultList;

            // "All" with a blank query returns an empty list without touching the database; any
            // other type needs a non-empty query and type, and then returns rows from
            // getSearchedDataWithFilter.
            if (type.equals("All")) {
                if (query.equals("") || query.trim().isEmpty()) {
                    resultList = new ArrayList<>();
                } else
                    resultList = dbhelper.getSearchedData(query);
            } else {
                if (query.equals("") || type.equals(""))
                    resultList = new ArrayList<>();
                else {
                    dbhelper.getSearchedData(query);
                    resultList = dbhelper.getSearchedDataWithFilter(query, type);
                }
            }

            return resultList;
        }

        @Override
        @SuppressLint("SetTextI18n")
        protected void onPostExecute(List<DbData> resultList) {

            // Both null and empty results reach this branch. Under "All" the full-screen not-found
            // view is shown; under a specific type the count line stays visible and the list is
            // hidden.
            if (resultList == null || resultList.size() == 0) {

                if (type.equals("All")) {
                    mTvNoofResults.setVisibility(View.GONE);
                    mLLFullScreen.setVisibility(View.VISIBLE);
                    mLLInitial.setVisibility(View.GONE);
                    mLLResults.setVisibility(View.GONE);
                    mLLResultNotFound.setVisibility(View.VISIBLE);
                } else {
                    mTvNoofResults.setVisibility(View.VISIBLE);
                    mLLResultNotFound.setVisibility(View.VISIBLE);
                    mLLFullScreen.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);

                    // isAdded guards getString, which needs the fragment attached; when the task
                    // finishes after detaching, the text is not updated.
                    if (isAdded()) switch (type) {
                        case "Medical Topics":
                            // The count is 0 in this branch, giving for example "0 Resultados en "
                            // followed by the medical topics label.
                            mTvNoofResults.setText((resultList != null ? resultList.size() : 0) + " Resultados en " + getString(R.string.medical_topics));
                            break;
                        case "Clinical Calculator":
                            mTvNoofResults.setText((resultList != null ? resultList.size() : 0) + " Resultados en  " + getString(R.string.clinical_calculators));

                            break;
                        case "Videos":
                            mTvNoofResults.setText((resultList != null ? resultList.size() : 0) + " Resultados en  " + getString(R.string.videos));
                            break;
                        case "Tables":
                            mTvNoofResults.setText((resultList != null ? resultList.size() : 0) + " Resultados en " + getString(R.string.tables));

                            break;
                        case "Figures":
                            mTvNoofResults.setText((resultList != null ? resultList.size() : 0) + " Resultados en  " + getString(R.string.figures));
                            break;
                        case "Images":
                            mTvNoofResults.setText((resultList != null ? resultList.size() : 0) + " Resultados en  " + getString(R.string.images));
                            break;
                        case "3D Models":
                            mTvNoofResults.setText((resultList != null ? resultList.size() : 0) + " Resultados en  " + getString(R.string.Res3DModel));
                            break;
                    }
                }

            } else {

                // A non-empty result shows the count line and list and hides both not-found and
                // full-screen views.
                mTvNoofResults.setVisibility(View.VISIBLE);
                mLLResultNotFound.setVisibility(View.GONE);
                mLLFullScreen.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                if (type.equals("All")) {
                    if (isAdded())
                        mTvNoofResults.setText(resultList.size() + getResources().getString(R.string.results_all_section));

                } else {
                    switch (type) {

                        case "Medical Topics":
                            if (isAdded())
                                mTvNoofResults.setText(resultList.size() + " Resultados en " + getResources().getString(R.string.medical_topics));
                            break;
                        case "Clinical Calculator":
                            if (isAdded())
                                mTvNoofResults.setText(resultList.size() + " Resultados en  " + getResources().getString(R.string.clinical_calculators));
                            break;
                        case "Figures":
                            if (isAdded())
                                mTvNoofResults.setText(resultList.size() + " Resultados en  " + getResources().getString(R.string.figures));
                            break;
                        case "Images":
                            if (isAdded())
                                mTvNoofResults.setText(resultList.size() + " Resultados en  " + getResources().getString(R.string.images));
                            break;
                        case "Videos":
                            if (isAdded())
                                mTvNoofResults.setText(resultList.size() + " Resultados en  " + getResources().getString(R.string.videos));
                            break;
                        case "Tables":
                            if (isAdded())
                                mTvNoofResults.setText(resultList.size() + " Resultados en  " + getResources().getString(R.string.tables));
                            break;
                        case "3D Models":
                            if (isAdded())
                                mTvNoofResults.setText(resultList.size() + " Resultados en  " + getResources().getString(R.string.Res3DModel));
                            break;
                    }
                }

                //set data in recyclerview
                mAdapter.notifyDataSetChanged();
                // animateTo hands the new rows to SearchAdapter, which decides how the list
                // changes on screen.
                mAdapter.animateTo(resultList);
                // Once any row has been tapped, the stored position is used: a nonzero position
                // scrolls there, and 0 leaves the scroll as it is. Before any tap the list scrolls
                // to the top. Example: tapping row 7 stores 7, and the next result set opens at
                // row 7.
                if (mStore.getString("searchPosStr") != null) {
                    if (mStore.getInt("searchPos") != 0) {
                        mRecyclerView.scrollToPosition(mStore.getInt("searchPos"));
                    }

                } else {
                    mRecyclerView.scrollToPosition(0);
                }
            }

        }
    }

    /**
     * Ranks candidates by edit distance to the query and returns at most five. The TreeMap keeps
     * distances ascending, and each bucket is sorted alphabetically before taking items. Example:
     * for "fiebr" with "fiebre" (1), "fibra" (2) and "fiebres" (2) the result is [fiebre, fibra,
     * fiebres]. Null entries are skipped, and an empty input gives an empty list.
     */
    private List<String> findClosestMatches(String query, List<String> cleanedStrings) {
        List<String> closestMatches = new ArrayList<>();

        // Calculate distances between query and each string in cleanedStrings
        Map<Integer, List<String>> distanceMap = new TreeMap<>();
        for (String str : cleanedStrings) {
            if (str == null) {
                continue;
            }
            int distance = levenshteinDistance(query, str);
            // Get the list of strings corresponding to the current distance
            List<String> list = distanceMap.get(distance);
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(str);

            // Update the distance map
            distanceMap.put(distance, list);
            if (distance == 1) {
                if (str.equals(query)) {
                    closestMatches.add(str);
                }
            }
        }

        // Sort the strings within each distance level
        for (Map.Entry<Integer, List<String>> entry : distanceMap.entrySet()) {
            List<String> sortedStrings = entry.getValue();
            Collections.sort(sortedStrings);
            // Add sorted strings to the closest matches list
            for (String str : sortedStrings) {
                // Stops inside a bucket once five are collected; the outer check ends the loop
                // over the remaining distances.
                if (closestMatches.size() >= 5)
                    break;
                closestMatches.add(str);
            }
            if (closestMatches.size() >= 5)
                break;
        }

        return closestMatches;
    }

    /**
     * Edit distance (insertions, deletions, substitutions, each costing 1), kept in one row of
     * length candidate.length()+1 instead of a full matrix. Example: "fiebre" vs "fiebres" is
     * 1, and "tos" vs "dos" is 1. Both strings are lowercased first, so case differences cost
     * nothing.
     */
    private int levenshteinDistance(String queryStr, String candidate) {
        queryStr = queryStr.toLowerCase();
        candidate = candidate.toLowerCase();
        // costs[j] holds the distance from the query prefix processed so far to the first j
        // candidate characters; the start values 0..n are the cost of building each prefix from
        // empty input.
        int[] costs = new int[candidate.length() + 1];
        for (int i = 0; i < costs.length; i++)
            costs[i] = i;
        for (int i = 1; i <= queryStr.length(); i++) {
            // costs[0] = i is the cost of deleting the first i query characters; nw keeps the
            // previous row's diagonal value before it is overwritten.
            costs[0] = i;
            int nw = i - 1;
            for (int j = 1; j <= candidate.length(); j++) {
                // Takes the cheapest of deletion or insertion (neighbor + 1) and the diagonal,
                // which costs nothing when the characters match and 1 for a substitution. Example:
                // "tos" vs "dos" pays 1 at t/d and then 0 for "os".
                int cj = Math.min(1 + Math.min(costs[j], costs[j - 1]), queryStr.charAt(i - 1) == candidate.charAt(j - 1) ? nw : nw + 1);
                nw = costs[j];
                costs[j] = cj;
            }
        }
        // The last cell compares the whole query with the whole candidate; an empty query gives
        // candidate.length().
        return costs[candidate.length()];
    }

    /**
     * Setting the text with submit false still fires onQueryTextChange, which reruns suggestions
     * and the search.
     */
    public void updateQuery(String query) {
        searchView.setQuery(query, false);

    }

    /**
     * Returns every contiguous run of whitespace-separated words, n(n+1)/2 runs for n words.
     * Example: "a b c" gives "a", "a b", "a b c", "b", "b c", "c". Leading whitespace produces an
     * empty first token, so some runs are empty or start with a space; the filter in onCreateView
     * trims entries before checking them.
     */
    public static List<String> getSubsequences(String input) {
        // Split the input string into words based on spaces
        String[] words = input.split("\\s+");
        // Generate all contiguous word sequences
        List<String> substrings = new ArrayList<>();
        for (int i = 0; i < words.length; i++) {
            for (int j = i + 1; j <= words.length; j++) {
                substrings.add(String.join(" ", Arrays.copyOfRange(words, i, j)));
            }
        }
        return substrings;
    }

}
