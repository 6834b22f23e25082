/*
 * Shows every chapter and topic from a JSON file in app storage as one alphabetical list with
 * letter dividers and a side index bar, and opens the chosen entry in a TopicsFragment.
 * configureViews builds the adapter, attaches it to the indexed list view and starts
 * FilterAsyncTask. That task reads and parses the file off the main thread, sorts it with Spanish
 * collation, inserts one divider string per initial and hands the mixed list to the adapter in
 * onPostExecute. A tap comes back through onItemClicked, which builds the arguments, stores the
 * topic name and id, and adds the new fragment over this one on the back stack.
 */
package com.mivonia.professionalSpanish.ui.search;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.common.BaseFragment;
import com.mivonia.professionalSpanish.ui.index.IndexerScrollerView;
import com.mivonia.professionalSpanish.ui.medicaltopics.TopicsFragment;
import com.mivonia.professionalSpanish.utils.StorageUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class AlphabetFragment extends BaseFragment implements RecyclerViewAdapter.OnItemClickListener {

    private RecyclerViewAdapter adapter;
    /**
     * View-type codes shared with RecyclerViewAdapter, which returns them from getItemViewType:
     * DIVIDER for inserted letter strings, CHAPTER and TOPIC for parsed entries.
     */
    static final int DIVIDER = 1;
    static final int CHAPTER = 2;
    static final int TOPIC = 3;

    @Override
    protected int getLayoutId() {
        return R.layout.alphabet_list;
    }

    @Override
    protected void configureViews(View view) {
        adapter = new RecyclerViewAdapter();
        adapter.setOnItemClickListener(this);

        IndexerScrollerView indexerView = view.findViewById(R.id.recycler_view);
        indexerView.setAdapter(adapter);
        indexerView.setIndexBarTextColor(R.color.colorAlphabetSearchItemText);
        indexerView.setIndexBarHighlightTextColor(R.color.text_highlight_color);

        // Loading runs in the background, so until onPostExecute delivers the list the adapter
        // keeps its initial empty list and no rows are shown.
        new FilterAsyncTask().execute();
    }

    public class FilterAsyncTask extends AsyncTask<Void, Void, List<Object>> {

        @Override
        protected List<Object> doInBackground(Void... voids) {
            // The file sits at a fixed path under the app's files directory; SearchActivity builds
            // the same path to check that the file exists before it opens this list.
            File MSDFolder = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");
            if (!MSDFolder.exists()) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
            File jsonFolder = new File(MSDFolder.getAbsolutePath(), "Json");
            String filePath = new File(jsonFolder.getAbsolutePath(), "allchapterstopics.json").getAbsolutePath();

            BufferedReader bufferedReader = null;
            try {

                bufferedReader = new BufferedReader(new FileReader(filePath));
                // The TypeToken keeps the generic element type, so Gson builds TopicOrChapter
                // objects rather than maps. The result is held as List<Object> so that String
                // dividers can be added to it later.
                Type type = new TypeToken<ArrayList<RecyclerViewAdapter.TopicOrChapter>>() {}.getType();
                List<Object> topicOrChapterArrayList = new Gson().fromJson(bufferedReader, type);

                // Sorting must come before the divider pass, which relies on all entries with the
                // same initial being next to each other.
                Collections.sort(topicOrChapterArrayList, new SpanishComp());
                String divider = "";

                // Insert a letter divider before the first entry of each initial
                for (int i = 0; i < topicOrChapterArrayList.size(); i++) {
                    Object item = topicOrChapterArrayList.get(i);

                    if (item instanceof RecyclerViewAdapter.TopicOrChapter) {
                        String firstCharacter = ((RecyclerViewAdapter.TopicOrChapter)item).getName().substring(0, 1).toUpperCase();

                        // Any name that starts with a digit falls under a single "#" divider, the
                        // same key that getSections in the adapter derives for such rows.
                        if (Character.isDigit(firstCharacter.charAt(0))) {
                            firstCharacter = "#";
                        }

                        if (!divider.equals(firstCharacter)) {
                            topicOrChapterArrayList.add(i, firstCharacter);
                            divider = firstCharacter;
                            // Example: sorted [Abdomen, Acné, Boca] becomes [A, Abdomen, Acné, B,
                            // Boca]. Inserting "A" at index 0 pushes Abdomen to 1, and this extra
                            // step plus the loop's own step moves i on to Acné, so Abdomen is not
                            // checked a second time.
                            i++;
                        }
                    }
                }

                return topicOrChapterArrayList;
            } catch (IOException exception) {
                // Only an IOException, such as the file failing to open, is caught here; it is
                // logged and control falls through to the empty list below.
                Log.w("EXCEPTION", exception);
            } finally {
                // The reader is still null if FileReader threw, hence the check; a failure while
                // closing is only logged.
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException exception) {
                        Log.w("EXCEPTION", exception);
                    }
                }
            }

            // Reached only after a caught IOException; the empty list leaves both the rows and the
            // index bar blank.
            return new ArrayList<>();
        }

        @Override
        protected void onPostExecute(List<Object> objectArrayList) {
            // Runs on the main thread, so handing the list to the adapter here is safe for the UI
            // and is when the rows appear.
            adapter.setData(objectArrayList);
        }
    }

    @Override
    public void onItemClicked(RecyclerViewAdapter.TopicOrChapter data) {
        // An entry whose MetaInfo is "Topics" opens as a single medical topic; any other value is
        // treated as a chapter.
        String searchType = (data.type.equals("Topics")) ? "Medical Topic" : "Chapters";
        Fragment topics = null;
        Bundle args = new Bundle();
        args.putString("topicName", data.name);
        args.putString("topicId", data.id);
        args.putString("searchType", searchType);

        if ("Medical Topic".equals(searchType)) {
            args.putString("chapterName",data.name);
            args.putString("sectionName",data.sectionName);
            topics = new TopicsFragment();
        } else if ("Chapters".equals(searchType)) {
            // A chapter with exactly one topic opens as that topic: searchType is overwritten to
            // "Medical Topic" and topicId is replaced by the chapter's TopicId, so TopicsFragment
            // receives the same keys a topic tap would give it. TopicCount is compared as text, so
            // only the exact string "1" takes this path.
            if (data.getTopicCount().equals("1")) {
                args.putString("chapterName",data.name);
                args.putString("sectionName",data.sectionName);
                args.putString("searchType", "Medical Topic");
                args.putString("topicId",data.getTopicId());
            }
            topics = new TopicsFragment();
        }

        if (topics != null) {
            topics.setArguments(args);
            StorageUtil.getInstance(getActivity()).setString("topicName", data.name);
            // The topicId is read back from args so that it reflects the TopicId swap made for
            // single-topic chapters.
            StorageUtil.getInstance(getActivity()).setString("topicId", args.getString("topicId"));
            // add, rather than replace, keeps this list underneath the new fragment, and the
            // back-stack entry lets back navigation return to it.
            getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.container_fragment, topics, "ChapterFragment")
                        .addToBackStack("ChapterFragment").commit();
        }
    }

    /**
     * Orders entries with a Spanish (Spain) collator, first by initial letter alone and only on a
     * tie by full name, so grouping by initial takes priority over whole-string order. The casts
     * require every element to be a TopicOrChapter, which holds because sorting runs before any
     * dividers are inserted.
     */
    static class SpanishComp implements Comparator<Object>
    {
        Collator collator = Collator.getInstance(new Locale("es","ES",""));

        @Override
        public int compare(Object o1,Object o2)
        {
            String initial1 = ((RecyclerViewAdapter.TopicOrChapter)o1).getName().substring(0, 1);
            String initial2 = ((RecyclerViewAdapter.TopicOrChapter)o2).getName().substring(0, 1);

            int comparison = collator.compare(initial1,initial2);

            if(comparison == 0)
                comparison = collator.compare(((RecyclerViewAdapter.TopicOrChapter)o1).getName(),((RecyclerViewAdapter.TopicOrChapter)o2).getName());

            return comparison;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this list as the current home screen in the shared store that BaseFragment
        // provides as mStore.
        mStore.setString("Home", "AlphabetList");

        setAppbarText(R.string.alphabet_list_title);
    }

    @Override
    protected void onPreviousPressed() {
        // Hands the app-bar back action to the activity's own back handling; the null check covers
        // a fragment that is no longer attached.
        Activity activity = getActivity();
        if (activity != null)
            activity.onBackPressed();
    }
}
