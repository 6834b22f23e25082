/*
 * Shows the saved shortcuts as rows that can be tapped, pinned, dragged and swiped away. Four
 * parallel string lists in StorageUtil back the rows: topic names, URLs or ids, section names and
 * chapter names, all read at the same index. A stored int, pinnedCount, marks how many leading
 * rows are pinned, and binding, dragging, pin taps and deletion all read it. A row tap picks a
 * detail fragment from the row's chapter (or, for symptoms, its section) and adds it over
 * container_fragment on the "favorites" back stack. The tap also hands the fragment's arguments to
 * FavoritesFragment's shared bundle holder and shows its next button. Every reorder, pin change or
 * removal writes all four lists back to the store.
 */
package com.mivonia.professionalSpanish.ui.favourites.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.collect.Lists;
import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.common.CommonWebView;
import com.mivonia.professionalSpanish.model.Favorite1Items;
import com.mivonia.professionalSpanish.ui.calculator.CalculatorWebViewFragment;
import com.mivonia.professionalSpanish.ui.favourites.FavoritesFragment;
import com.mivonia.professionalSpanish.ui.helper.ItemTouchHelperAdapter;
import com.mivonia.professionalSpanish.ui.helper.ItemTouchHelperViewHolder;
import com.mivonia.professionalSpanish.ui.helper.OnStartDragListener;
import com.mivonia.professionalSpanish.ui.medicaltopics.TopicsFragment;
import com.mivonia.professionalSpanish.ui.news.NewsDetail;
import com.mivonia.professionalSpanish.ui.resources.LabValuesDetailFragment;
import com.mivonia.professionalSpanish.ui.resources.QuizzesQuestionFragment;
import com.mivonia.professionalSpanish.ui.resources.Resource3DModelDetail;
import com.mivonia.professionalSpanish.ui.resources.ResourceAudioDetailFragment;
import com.mivonia.professionalSpanish.ui.resources.ResourceImageDetail;
import com.mivonia.professionalSpanish.ui.resources.ResourceLabTestDetailFragment;
import com.mivonia.professionalSpanish.ui.resources.ResourceTableDetail;
import com.mivonia.professionalSpanish.ui.resources.SymtomsSubTopicFragment;
import com.mivonia.professionalSpanish.ui.video.VideoPlayFragment;
import com.mivonia.professionalSpanish.utils.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements ItemTouchHelperAdapter, so a touch helper outside this class drives onItemMove while
 * a row is dragged and onItemDismiss when it is swiped.
 */
public class RecyclerListAdapter
        extends RecyclerView.Adapter<RecyclerListAdapter.ItemViewHolder>
        implements ItemTouchHelperAdapter
{

    /**
     * Receives a row's holder on ACTION_DOWN, and only for pinned rows, so that a drag can start.
     */
    private final OnStartDragListener mDragStartListener;

    /**
     * Holds the four shortcut lists and pinnedCount; each change here writes them straight back
     * under the same keys the constructor reads.
     */
    private StorageUtil mStore;
    /**
     * Set from holder.getAdapterPosition() at the start of each listener and shared by all of
     * them, so it only holds the position of the row handled last.
     */
    private int pos;
    /**
     * The four lists must stay the same length and in the same order, because a row is the entry
     * at one index in each; every edit below touches all four together.
     */
    private List<String> shortcut_TopicList;
    private List<String> shortcut_UrlList;
    private List<String> shortcut_SectionList;
    private List<String> shortcut_ChapterList;

    /**
     * Used after a tap or a deletion to show or hide its next button.
     */
    private FavoritesFragment favoritesFragment;
    private FragmentActivity mContext;

    /**
     * Loads the four lists once; later edits replace or mutate these fields and persist them, so
     * the in-memory copy and the store stay matched.
     */
    public RecyclerListAdapter(FragmentActivity context, OnStartDragListener dragListener, FavoritesFragment favoritesFragment) {
        mContext = context;
        mDragStartListener = dragListener;
        mStore = StorageUtil.getInstance(context.getApplicationContext());
        shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
        shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
        shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
        shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");
        this.favoritesFragment = favoritesFragment;
    }

    /**
     * Create your ViewHolder here. When you create custom cells add them here to your RecyclerView
     * @param parent The parent view who will hold the custom cells
     * @param viewType The view type of the new view
     * @return ItemViewHolder
     */
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself; inflating
        // against the parent still applies its layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shortcuts_item_row, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * The touch listener below returns false and never calls performClick, which this lint check
     * would flag.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        // A list shorter than position throws here; the exception is logged and a recycled holder
        // keeps the text of the row it showed before.
        try {
            // Topic and chapter strings may hold HTML markup, so they are rendered through
            // Html.fromHtml; the section name is shown as plain text.
            holder.mTopicName.setText(Html.fromHtml(shortcut_TopicList.get(position)));
            holder.mSectionName.setText(shortcut_SectionList.get(position));
            String text=shortcut_ChapterList.get(position);
            // For audio rows, only the part before the first "/" is shown in the chapter line.
            // Example: "Audio/Heart" displays "Audio".
            if(text.contains(mContext.getString(R.string.audio))&&text.contains("/")){
                holder.mChapterName.setText(Html.fromHtml(text.substring(0,text.indexOf("/"))));
            }else {
                holder.mChapterName.setText(Html.fromHtml(shortcut_ChapterList.get(position)));
            }
            holder.mFavoriteHiphan.setText("-");

            // Rows with an index below pinnedCount are pinned. Example: pinnedCount 2 gives the
            // active pin to rows 0 and 1 and the inactive pin to row 2 onwards.
            int pinnedCount = mStore.getInt("pinnedCount");
            if(position < pinnedCount) {
                holder.pinIcon.setImageResource(R.drawable.pin_active);
                holder.mTopicName.setSelected(true);
            }else{
                holder.pinIcon.setImageResource(R.drawable.pin_inactive);
                holder.mTopicName.setSelected(false);
            }
        }catch (Exception e){
            Log.w("EXCEPTION",e);
        }

        // Tapping the topic area opens the content the shortcut points to. The branch is chosen by
        // comparing the chapter with string resources, in this order, so the first match wins.
        holder.mLlTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = null;
                try {
                    // If the holder is no longer bound, this is -1 (NO_POSITION), the list lookup
                    // below throws, and the catch at the end returns before any bundle is
                    // published.
                    pos = holder.getAdapterPosition();
                    // URL and topic lists are re-read from the store before the lookup, while the
                    // section and chapter lists are the in-memory fields.
                    shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
                    shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
                    String id = shortcut_UrlList.get(pos);

                    // Images and figures share one detail fragment; the "Clicked" value tells it
                    // which of the two was chosen.
                    if(shortcut_ChapterList.get(pos).equals(mContext.getString(R.string.figures)) || shortcut_ChapterList.get(pos).equals(mContext.getString(R.string.images))) {
                        // The same three flags are written before navigating in each branch except
                        // the symptoms one.
                        mStore.setString("HomeRecycleFav", "Favorites");
                        mStore.setString("HomeFav", "HomeFav");
                        mStore.setString("Home", "HomePage");
                        bundle = new Bundle();
                        if(shortcut_ChapterList.get(pos).equals(mContext.getString(R.string.images))){
                            bundle.putString("Clicked", "ImagesClicked");
                        }else if(shortcut_ChapterList.get(pos).equals(mContext.getString(R.string.figures))){
                            bundle.putString("Clicked", "FiguresClicked");
                        }
                        // For media rows the entry in the URL list is an id or path that is passed
                        // on as the fragment's response argument.
                        bundle.putSerializable("mediaResponse", id);
                        bundle.putString("figure_name", shortcut_TopicList.get(pos));
                        bundle.putString("type", shortcut_ChapterList.get(pos));
                        bundle.putSerializable("fragmentName", shortcut_ChapterList.get(pos));
                        ResourceImageDetail imageDetailFragment = new ResourceImageDetail();
                        imageDetailFragment.setArguments(bundle);
                        // add rather than replace keeps the favourites screen in the container
                        // underneath, and the "favorites" back stack entry lets Back remove only
                        // the added fragment.
                        mContext.getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, imageDetailFragment).addToBackStack("favorites").commit();
                    }
                    else if(shortcut_ChapterList.get(pos).equals(mContext.getString(R.string.videos))){
                        mStore.setString("HomeRecycleFav", "Favorites");
                        mStore.setString("HomeFav", "HomeFav");
                        mStore.setString("Home", "HomePage");

                        // Same value as id; it is passed both as the video URL and as the path.
                        String videoUrl=shortcut_UrlList.get(pos);
                        bundle = new Bundle();
                        bundle.putString("mVideoURL", videoUrl);
                        bundle.putString("path", videoUrl);
                        bundle.putSerializable("fragmentName",shortcut_ChapterList.get(pos));
                        bundle.putString("topicvideos", "" );
                        bundle.putString("videoResponse", shortcut_TopicList.get(pos));
                        VideoPlayFragment videoPlayFrag=new VideoPlayFragment();
                        videoPlayFrag.setArguments(bundle);
                        mContext.getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, videoPlayFrag).addToBackStack("favorites").commit();                    }

                    else if(shortcut_ChapterList.get(pos).equals(mContext.getString(R.string.tables))){
                        mStore.setString("HomeRecycleFav", "Favorites");
                        mStore.setString("HomeFav", "HomeFav");
                        mStore.setString("Home", "HomePage");
                        ResourceTableDetail tableDetailFragment = new ResourceTableDetail();
                        bundle = new Bundle();
                        bundle.putString("mediaResponse", shortcut_TopicList.get(pos));
                        bundle.putString("topicId", id);
                        bundle.putString("url", id);
                        bundle.putSerializable("fragmentName",shortcut_ChapterList.get(pos));
                        tableDetailFragment.setArguments(bundle);
                        mContext.getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, tableDetailFragment).addToBackStack("favorites").commit();
                    }else if(shortcut_ChapterList.get(pos).equals(mContext.getString(R.string.clinical_calculators))) {
                        mStore.setString("HomeRecycleFav", "Favorites");
                        mStore.setString("HomeFav", "HomeFav");
                        mStore.setString("Home", "HomePage");
                        CalculatorWebViewFragment calculatorFragment = new CalculatorWebViewFragment();
                        bundle = new Bundle();
                        bundle.putString("calculatorUrl", shortcut_UrlList.get(pos));
                        bundle.putSerializable("fragmentName",shortcut_ChapterList.get(pos));
                        bundle.putString("TopicName", shortcut_TopicList.get(pos));
                        calculatorFragment.setArguments(bundle);
                        mContext.getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, calculatorFragment).addToBackStack("favorites").commit();
                    }
                    else if(shortcut_ChapterList.get(pos).equals(mContext.getString(R.string.labvalues))){
                        mStore.setString("HomeRecycleFav", "Favorites");
                        mStore.setString("HomeFav", "HomeFav");
                        mStore.setString("Home", "HomePage");
                        LabValuesDetailFragment labValue = new LabValuesDetailFragment();

                        bundle = new Bundle();
                        bundle.putString("labValuesResponse", id);
                        bundle.putSerializable("fragmentName",shortcut_ChapterList.get(pos));
                        bundle.putString("lab_name", shortcut_TopicList.get(pos));
                        labValue.setArguments(bundle);
                        // The commit has its own try, so a failed commit is logged and the bundle
                        // is still published after the chain.
                        try {
                            mContext.getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, labValue).addToBackStack("favorites").commit();
                        }catch (Exception e){
                            Log.w("EXCEPTION",e);
                        }
                    }
                    else if(shortcut_ChapterList.get(pos).equals(mContext.getString(R.string.labtest))) {
                        mStore.setString("HomeRecycleFav", "Favorites");
                        mStore.setString("HomeFav", "HomeFav");
                        mStore.setString("Home", "HomePage");
                        ResourceLabTestDetailFragment labTestFragment = new ResourceLabTestDetailFragment();
                        bundle = new Bundle();
                        // Lab tests reuse the calculator argument keys, "calculatorUrl" and
                        // "TopicName".
                        bundle.putString("calculatorUrl", id);
                        bundle.putSerializable("fragmentName",shortcut_ChapterList.get(pos));
                        bundle.putString("TopicName", shortcut_TopicList.get(pos));
                        labTestFragment.setArguments(bundle);
                        try {
                            mContext.getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, labTestFragment).addToBackStack("favorites").commit();
                        } catch (Exception e) {
                            Log.w("EXCEPTION", e);
                        }
                    }
                    else if(shortcut_ChapterList.get(pos).equals(mContext.getString(R.string.Res3DModel))){
                        mStore.setString("HomeRecycleFav", "Favorites");
                        mStore.setString("HomeFav", "HomeFav");
                        mStore.setString("Home", "HomePage");
                        Resource3DModelDetail modelDetail = new Resource3DModelDetail();
                        bundle = new Bundle();
                        bundle.putString("3DModelResponse", id);
                        bundle.putSerializable("fragmentName", shortcut_ChapterList.get(pos));
                        bundle.putString("3DModel_name", shortcut_TopicList.get(pos));
                        modelDetail.setArguments(bundle);
                        try {
                            mContext.getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, modelDetail).addToBackStack("favorites").commit();
                        } catch (Exception e) {
                            Log.w("EXCEPTION", e);
                        }
                    }
                    else if(shortcut_ChapterList.get(pos).equals(mContext.getString(R.string.quizzes))){
                        mStore.setString("HomeRecycleFav", "Favorites");
                        mStore.setString("HomeFav", "HomeFav");
                        mStore.setString("Home", "HomePage");
                        QuizzesQuestionFragment quiz = new QuizzesQuestionFragment();
                        bundle = new Bundle();
                        bundle.putString("quiz_res", id);
                        bundle.putSerializable("fragmentName",shortcut_ChapterList.get(pos));
                        bundle.putString("quiz_name", shortcut_TopicList.get(pos));
                        quiz.setArguments(bundle);
                        // The quiz fragment is added with a tag, so it can be found later with
                        // findFragmentByTag("QuizzesQuestionFragment").
                        mContext.getSupportFragmentManager().beginTransaction().addToBackStack("favorites").add(R.id.container_fragment, quiz, "QuizzesQuestionFragment").commit();
                    }
                    else if(shortcut_ChapterList.get(pos).equals(mContext.getString(R.string.news_commentary))){

                        mStore.setString("HomeRecycleFav", "Favorites");
                        mStore.setString("HomeFav", "HomeFav");
                        mStore.setString("Home", "HomePage");
                        NewsDetail news = new NewsDetail();
                        bundle = new Bundle();
                        bundle.putSerializable("fragmentName", shortcut_ChapterList.get(pos));
                        bundle.putSerializable("mediaResponse", id);
                        bundle.putSerializable("mediaName", shortcut_TopicList.get(pos));
                        news.setArguments(bundle);
                        mContext.getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, news).addToBackStack("favorites").commit();
                    }
                    else if(shortcut_ChapterList.get(pos).equals(mContext.getString(R.string.abbreviations))){
                        mStore.setString("HomeRecycleFav", "Favorites");
                        mStore.setString("HomeFav", "HomeFav");
                        mStore.setString("Home", "HomePage");
                        // Example: with files directory F the page is
                        // F/MSDProfessionalES/abbreviations.html.
                        File mediaDirectory = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");
                        File mediaFile = new File(mediaDirectory.getAbsolutePath(), "abbreviations.html");
                        String mediaDataUrl = mediaFile.getAbsolutePath();
                        bundle = new Bundle();
                        bundle.putBoolean("isshareIconEnable", false);
                        bundle.putString("parent", mContext.getString(R.string.abbreviations));
                        bundle.putString("commonUrl", mediaDataUrl);
                        bundle.putSerializable("fragmentName", shortcut_ChapterList.get(pos));
                        CommonWebView commonWebView = new CommonWebView();
                        commonWebView.setArguments(bundle);
                        try {
                            mContext.getSupportFragmentManager().beginTransaction().addToBackStack("favorites").add(R.id.container_fragment, commonWebView, "AbbrevationsFragment").commit();
                        } catch (Exception e) {
                            Log.w("EXCEPTION", e);
                        }
                    }
                    else if(shortcut_ChapterList.get(pos).contains(mContext.getString(R.string.audio))){
                        try {
                            mStore.setString("HomeRecycleFav", "Favorites");
                            mStore.setString("HomeFav", "HomeFav");
                            mStore.setString("Home", "HomePage");
                            bundle = new Bundle();
                            // The audio fragment gets its own arguments; the stored bundle keeps them with the fragment name
                            Bundle audioBundle = new Bundle();
                            audioBundle.putString("audioName", shortcut_TopicList.get(pos));
                            audioBundle.putString("audioPath", shortcut_UrlList.get(pos));
                            bundle.putSerializable("fragmentName", shortcut_ChapterList.get(pos));
                            String description = shortcut_ChapterList.get(pos);
                            if(description.contains("/")){
                                // The part after the first "/" becomes the description. Example:
                                // "Audio/Heart" gives "Heart"; a chapter with no "/" is used
                                // whole.
                                description = description.substring(description.indexOf("/")+1,description.length());
                            }
                            audioBundle.putString("description", description);
                            ResourceAudioDetailFragment audioDetailFragment = new ResourceAudioDetailFragment();
                            audioDetailFragment.setArguments(audioBundle);
                            // The stored bundle also gets the audio arguments, so it carries the
                            // name, the path, the description and fragmentName.
                            bundle.putAll(audioBundle);
                            mContext.getSupportFragmentManager().beginTransaction().addToBackStack("favorites").add(R.id.container_fragment, audioDetailFragment).commit();
                        }
                        catch (Exception e) {
                            Log.w("EXCEPTION", e);
                        }
                    }
                    else if (shortcut_ChapterList.get(pos).equals(mContext.getString(R.string.conversion))){
                        mStore.setString("HomeRecycleFav", "Favorites");
                        mStore.setString("HomeFav", "HomeFav");
                        mStore.setString("Home", "HomePage");
                        File mediaDirectory = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");
                        File mediaFile = new File(mediaDirectory.getAbsolutePath(), "ctable.html");
                        String mediaDataUrl = mediaFile.getAbsolutePath();
                        bundle = new Bundle();
                        bundle.putBoolean("isshareIconEnable",true);
                        bundle.putString("parent",mContext.getString(R.string.conversion));
                        bundle.putString("commonUrl", mediaDataUrl);
                        bundle.putSerializable("fragmentName", shortcut_ChapterList.get(pos));
                        CommonWebView commonWebView = new CommonWebView();
                        commonWebView.setArguments(bundle);
                        try {
                            mContext.getSupportFragmentManager().beginTransaction().addToBackStack("favorites").add(R.id.container_fragment, commonWebView).commit();
                        }
                        catch (Exception e) {
                            Log.w("EXCEPTION", e);
                        }
                    }
                   else if(shortcut_SectionList.get(pos).equalsIgnoreCase(mContext.getString(R.string.symptoms))) {
                        try {
                            SymtomsSubTopicFragment symtomsSubTopicFragment = new SymtomsSubTopicFragment();
                            bundle = new Bundle();
                            bundle.putString("symptoms_name", shortcut_TopicList.get(pos));
                            bundle.putString("symptomsGroup_name", shortcut_ChapterList.get(pos));
                            bundle.putString("symptoms_id", id);
                            bundle.putSerializable("fragmentName", "Symptoms");
                            bundle.putString("topicName",shortcut_TopicList.get(pos));
                            symtomsSubTopicFragment.setArguments(bundle);
                            // The topic name, the symptom group (the chapter) and the id are also
                            // kept in the store under their own keys, next to the fragment
                            // arguments.
                            StorageUtil.getInstance(mContext.getApplicationContext()).setString("topicNameInS",shortcut_TopicList.get(pos));
                            StorageUtil.getInstance(mContext.getApplicationContext()).setString("symtomGroupName",shortcut_ChapterList.get(pos));
                            StorageUtil.getInstance(mContext.getApplicationContext()).setString("symtopicid",id);
                            mContext.getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, symtomsSubTopicFragment,"SymptomsSubTopicFragment").addToBackStack("favorites").commit();
                        } catch (Exception e) {
                            Log.w("EXCEPTION", e);
                        }
                    }
                    else {
                        mStore.setString("HomeRecycleFav", "Favorites");
                        mStore.setString("HomeFav", "HomeFav");
                        mStore.setString("Home", "HomePage");
                        TopicsFragment topicSectionFragment = new TopicsFragment();
                        bundle = new Bundle();
                        bundle.putSerializable("fragmentName",shortcut_ChapterList.get(pos));
                        bundle.putString("topicName",shortcut_TopicList.get(pos));
                        topicSectionFragment.setArguments(bundle);
                        StorageUtil.getInstance(mContext.getApplicationContext()).setString("topicName",shortcut_TopicList.get(pos));
                        try {
                            mContext.getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, topicSectionFragment, "TopicFragment").addToBackStack("favorites").commit();
                        }catch (Exception e){
                            Log.w("EXCEPTION",e);
                        }
                    }
                }
                catch (Exception e) {
                    Log.w("EXCEPTION",e);
                    return;
                }

                try {
                    // Publishes the arguments of the fragment just opened, so FavoritesFragment
                    // can reopen it from its next button; each branch above creates a new bundle.
                    FavoritesFragment.FavoritesFragmentBundle.getInstance().setBundle(bundle);
                    favoritesFragment.getIvBmNext().setVisibility(View.VISIBLE);
                }catch (Exception e){
                    Log.w("EXCEPTION",e);
                }
            }
        });

        // Starts a drag on touch-down so pinned rows can be reordered by holding them.
        holder.mLlShortCuts.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pos = holder.getAdapterPosition();

                int pinnedCount = mStore.getInt("pinnedCount");
                // Only pinned rows start a drag; onItemMove also rejects moves that leave the
                // pinned block.
                if (pos < pinnedCount) {
                    if (MotionEventCompat.getActionMasked(event) ==
                            MotionEvent.ACTION_DOWN) {
                        mDragStartListener.onStartDrag(holder);
                    }
                }

                // Returning false leaves the event unconsumed, so the click listeners on the row
                // still receive it.
                return false;
            }
        });

        // Toggles the pin of a row and moves it: a newly pinned row goes to index 0 and a row
        // being unpinned goes to the last index.
        holder.pinIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    pos = holder.getAdapterPosition();

                    int pinnedCount = mStore.getInt("pinnedCount");
                    // A row at or beyond pinnedCount is unpinned, so tapping it pins the row;
                    // tapping a pinned row unpins it. The pos >= 0 checks skip a holder that is no
                    // longer bound to a position.
                    if (pos + 1 > pinnedCount) {
                        if (pos >= 0) {
                            //Pinned: move the item to the top of each list
                            mStore.setInt("pinnedCount", pinnedCount + 1);
                            // Splits the list into chunks of pos + 1 and rotates the first chunk
                            // right by one. Example: [A,B,C,D] with pos 2 gives [[A,B,C],[D]],
                            // then [C,A,B], then [C,A,B,D].
                            List<List<String>> partUrlList = Lists.partition(shortcut_UrlList, pos + 1);
                            List<String> newUrlList = new ArrayList<>();
                            // Guava's partitions are views of the source list, so this rotation
                            // also reorders the field's list in place, not only the copy written
                            // to the store.
                            Collections.rotate(partUrlList.get(0), 1);
                            newUrlList.addAll(partUrlList.get(0));
                            // When pos is the last index there is a single chunk and no get(1).
                            // Example: size 3, pos 2 gives one chunk [A,B,C], which becomes
                            // [C,A,B].
                            if (pos + 1 != shortcut_UrlList.size())
                                newUrlList.addAll(partUrlList.get(1));
                            mStore.putListString("medicalTopicUrl_shortcuts", newUrlList);
                            newUrlList.clear();

                            List<List<String>> partTopicList = Lists.partition(shortcut_TopicList, pos + 1);
                            List<String> newTopicList = new ArrayList<>();
                            Collections.rotate(partTopicList.get(0), 1);
                            newTopicList.addAll(partTopicList.get(0));
                            // The topic list is also checked for a second chunk; the other lists
                            // rely on the URL size test alone, which assumes the four lists have
                            // equal length.
                            if (partTopicList.size() > 1 && pos + 1 != shortcut_UrlList.size())
                                newTopicList.addAll(partTopicList.get(1));
                            mStore.putListString("medicalTopicName_shortcuts", newTopicList);
                            newTopicList.clear();

                            List<List<String>> partSectionList = Lists.partition(shortcut_SectionList, pos + 1);
                            List<String> newSectionList = new ArrayList<>();
                            Collections.rotate(partSectionList.get(0), 1);
                            newSectionList.addAll(partSectionList.get(0));
                            if (pos + 1 != shortcut_UrlList.size())
                                newSectionList.addAll(partSectionList.get(1));
                            mStore.putListString("medicalSectionName_shortcuts", newSectionList);
                            newSectionList.clear();

                            List<List<String>> partChapterList = Lists.partition(shortcut_ChapterList, pos + 1);
                            List<String> newChapterList = new ArrayList<>();
                            Collections.rotate(partChapterList.get(0), 1);
                            newChapterList.addAll(partChapterList.get(0));
                            if (pos + 1 != shortcut_UrlList.size())
                                newChapterList.addAll(partChapterList.get(1));
                            mStore.putListString("medicalChapterName_shortcuts", newChapterList);
                            newChapterList.clear();

                            // The full refresh rebinds every row with its new pin state, and the
                            // move call lets the list animate the row to the top.
                            notifyDataSetChanged();
                            notifyItemMoved(pos, 0);

                            // Sets the pin and colour at once on this holder, before rebinding
                            // updates the other rows.
                            holder.pinIcon.setImageResource(R.drawable.pin_active);
                            holder.mTopicName.setTextColor(Color.parseColor("#0076a3"));
                        }
                    } else if (pos >= 0) {
                        //Unpinned: move the item to the end of each list
                        mStore.setInt("pinnedCount", pinnedCount - 1);

                        // The part before pos is kept; the tail from pos to the end is rotated
                        // left by one, which moves the unpinned row to the end.
                        if (pos > 0) {
                            List<String> subUrlList = shortcut_UrlList.subList(0, pos);
                            // Every tail ends at the chapter list size, which matches the other
                            // lists only while all four have the same length.
                            List<String> urlTail = shortcut_UrlList.subList(pos, shortcut_ChapterList.size());
                            List<String> newUrlList = new ArrayList<>();
                            // Example: [P,Q,A,B] with pos 1 keeps [P], turns [Q,A,B] into [A,B,Q]
                            // and gives [P,A,B,Q], with pinnedCount dropping from 2 to 1.
                            Collections.rotate(urlTail, -1);
                            newUrlList.addAll(subUrlList);
                            newUrlList.addAll(urlTail);
                            // The field now points to a new list, so the views taken above are no
                            // longer used.
                            shortcut_UrlList = newUrlList;
                            mStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);

                            List<String> subTopicList = shortcut_TopicList.subList(0, pos);
                            List<String> topicTail = shortcut_TopicList.subList(pos, shortcut_ChapterList.size());
                            List<String> newTopicList = new ArrayList<>();
                            Collections.rotate(topicTail, -1);
                            newTopicList.addAll(subTopicList);
                            newTopicList.addAll(topicTail);
                            shortcut_TopicList = newTopicList;
                            mStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);


                            List<String> subSectionList = shortcut_SectionList.subList(0, pos);
                            List<String> sectionTail = shortcut_SectionList.subList(pos, shortcut_ChapterList.size());
                            List<String> newSectionList = new ArrayList<>();
                            Collections.rotate(sectionTail, -1);
                            newSectionList.addAll(subSectionList);
                            newSectionList.addAll(sectionTail);
                            shortcut_SectionList = newSectionList;
                            mStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList);


                            List<String> subChapterList = shortcut_ChapterList.subList(0, pos);
                            List<String> chapterTail = shortcut_ChapterList.subList(pos, shortcut_ChapterList.size());
                            List<String> newChapterList = new ArrayList<>();
                            Collections.rotate(chapterTail, -1);
                            newChapterList.addAll(subChapterList);
                            newChapterList.addAll(chapterTail);
                            shortcut_ChapterList = newChapterList;
                            mStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList);

                        } else {


                            // With pos 0 the tail is the whole list, so rotating it left moves the
                            // first row to the end. Example: [P,A,B] becomes [A,B,P].
                            Collections.rotate(shortcut_UrlList, -1);
                            mStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);

                            Collections.rotate(shortcut_TopicList, -1);
                            mStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);

                            Collections.rotate(shortcut_SectionList, -1);
                            mStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList);

                            Collections.rotate(shortcut_ChapterList, -1);
                            mStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList);
                        }

                        notifyDataSetChanged();
                        // The row moves to the last index, the same place the rotations put it.
                        notifyItemMoved(pos, shortcut_TopicList.size() - 1);

                        holder.pinIcon.setImageResource(R.drawable.pin_inactive);
                        holder.mTopicName.setTextColor(Color.parseColor("#727577"));
                    }
                }catch (Exception e){
                    Log.w("EXCEPTION",e);
                }

            }
        });
    }

    /**
     * Called when a row is swiped away; the row is only removed after the user confirms in a
     * dialog.
     */
    @Override
    public void onItemDismiss(final int position) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        // The dialog cannot be dismissed without choosing, so the swiped row is always either
        // restored or deleted.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage(R.string.wouldYouLikeToDeleteShortcut);
        alertDialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Rebinding every row brings the swiped row back into view without changing any
                // list.
                notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        alertDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // If the shared bundle came from a shortcut with this row's chapter or section
                // name, it is cleared and the next button hidden.
                try {
                    Bundle bundle = FavoritesFragment.FavoritesFragmentBundle.getInstance().getBundle();
                    if(bundle != null && bundle.containsKey("fragmentName")){
                        String fragName = bundle.getString("fragmentName");
                        if(fragName != null && (fragName.equals(shortcut_ChapterList.get(position)) || fragName.equals(shortcut_SectionList.get(position)))){
                            FavoritesFragment.FavoritesFragmentBundle.getInstance().setBundle(null);
                            favoritesFragment.getIvBmNext().setVisibility(View.GONE);
                        }
                    }

                    // Deleting a pinned row shrinks the pinned block by one. Example: pinnedCount
                    // 3 and position 1 give 2; position 3 leaves it at 3.
                    int pinnedCount = mStore.getInt("pinnedCount");
                    if (pinnedCount > position) {
                        mStore.setInt("pinnedCount", pinnedCount - 1);
                    }
                    // Each of the three stored favourites is removed when its name equals the
                    // deleted row's topic name.
                    Favorite1Items favorite1 = (Favorite1Items)mStore.getObject("Favorite1", Favorite1Items.class);
                    Favorite1Items favorite2 = (Favorite1Items)mStore.getObject("Favorite2", Favorite1Items.class);
                    Favorite1Items favorite3 = (Favorite1Items)mStore.getObject("Favorite3", Favorite1Items.class);



                    if (favorite1.getName() != null) {
                        if (favorite1.getName().equals(shortcut_TopicList.get(position))) {
                            mStore.putObject("Favorite1", null);
                        }
                    }
                    if (favorite2.getName() != null) {
                        if (favorite2.getName().equals(shortcut_TopicList.get(position))) {
                            mStore.putObject("Favorite2", null);
                        }
                    }
                    if (favorite3.getName() != null) {
                        if (favorite3.getName().equals(shortcut_TopicList.get(position))) {
                            mStore.putObject("Favorite3", null);
                        }
                    }


                    // The same index is removed from all four lists to keep them parallel, then
                    // all four are written back.
                    shortcut_TopicList.remove(position);
                    shortcut_UrlList.remove(position);
                    shortcut_SectionList.remove(position);
                    shortcut_ChapterList.remove(position);

                    mStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);
                    mStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);
                    mStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList);
                    mStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList);

                    // Animates the removal; the full refresh after the try then rebinds the rows
                    // that follow.
                    notifyItemRemoved(position);
                }
                catch (Exception e) {
                    Log.w("EXCEPTION",e);
                }
                // Runs whether or not the removal succeeded, so the view always matches the lists
                // again.
                notifyDataSetChanged();
                dialog.dismiss();
            }

        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    /**
     * Reorders only inside the pinned block: both positions must be below pinnedCount, otherwise
     * nothing changes. Each step of a drag swaps neighbours in all four lists and writes them
     * back.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {

        try {
            int pinnedCount = mStore.getInt("pinnedCount");
            // Example: with pinnedCount 3, a move from 0 to 2 is applied, but a move from 2 to 3
            // is ignored.
            if ((fromPosition < pinnedCount) && (toPosition < pinnedCount)) {
                Collections.swap(shortcut_TopicList, fromPosition, toPosition);
                Collections.swap(shortcut_UrlList, fromPosition, toPosition);
                Collections.swap(shortcut_SectionList, fromPosition, toPosition);
                Collections.swap(shortcut_ChapterList, fromPosition, toPosition);

                mStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);
                mStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);
                mStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList);
                mStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList);

                // Only called after the swap succeeds, so a move that is refused never shows up in
                // the view.
                notifyItemMoved(fromPosition, toPosition);
            }
        }catch (Exception e){
            Log.w("EXCEPTION",e);
        }

    }

    /**
     * The count comes from the topic list, which matches the other three only while the four lists
     * have the same length.
     */
    @Override
    public int getItemCount() {
        return shortcut_TopicList.size();
    }

    /**
     * Holds the row views; the adapter wires their listeners in onBindViewHolder.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        final TextView mTopicName;
        final TextView mSectionName;
        final TextView mChapterName;
        final TextView mFavoriteHiphan;
        final ImageView pinIcon;
        final ImageView favorite_icon;

        final LinearLayout mLlShortCuts;
        final LinearLayout mLlTopic;
        ItemViewHolder(View itemView) {
            super(itemView);
            mLlShortCuts = itemView.findViewById(R.id.mLlShortCuts);
            mLlTopic = itemView.findViewById(R.id.mLlTopic);
            mTopicName = itemView.findViewById(R.id.mFavoriteTopicName);
            mSectionName = itemView.findViewById(R.id.mFavouriteSectionName);
            mChapterName = itemView.findViewById(R.id.mFavouriteChapterName);
            mFavoriteHiphan = itemView.findViewById(R.id.mFavoriteHiphan);
            pinIcon = itemView.findViewById(R.id.mpin);
            favorite_icon = itemView.findViewById(R.id.mFavorite_icon);

        }

        /**
         * Called when a row is picked up for a drag; its background turns white.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.WHITE);
        }

        /**
         * Called when the drag ends; nothing is reset here, so the background set in
         * onItemSelected is not changed back.
         */
        @Override
        public void onItemClear() {
        }
    }
}
