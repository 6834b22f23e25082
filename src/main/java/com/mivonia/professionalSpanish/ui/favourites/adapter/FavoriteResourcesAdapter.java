/*
 * Shows the user's saved resource favourites as RecyclerView rows, each with a title, a category
 * label and a shortcut icon, and opens the matching detail fragment when a row is tapped. Three
 * parallel lists (titles, URLs, categories) share one index per favourite, so every removal takes
 * the same index from all three and writes them back to StorageUtil. A second set of four parallel
 * shortcut lists lives in the store and is reloaded before each toggle or deletion, so edits start
 * from the stored state rather than from the copy read at construction. Swipe dismissal asks for
 * confirmation first, then clears matching favourite slots, shortcuts and the saved "visited" row.
 */
package com.mivonia.professionalSpanish.ui.favourites.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.common.CommonWebView;
import com.mivonia.professionalSpanish.model.Favorite1Items;
import com.mivonia.professionalSpanish.ui.favourites.FavResourcesFragment;
import com.mivonia.professionalSpanish.ui.favourites.FavoriteMedicalWebViewFragment;
import com.mivonia.professionalSpanish.ui.helper.ItemTouchHelperAdapter;
import com.mivonia.professionalSpanish.ui.helper.ItemTouchHelperViewHolder;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.ui.resources.LabValuesDetailFragment;
import com.mivonia.professionalSpanish.ui.resources.QuizzesQuestionFragment;
import com.mivonia.professionalSpanish.ui.resources.Resource3DModelDetail;
import com.mivonia.professionalSpanish.ui.resources.ResourceAudioDetailFragment;
import com.mivonia.professionalSpanish.ui.resources.ResourceImageDetail;
import com.mivonia.professionalSpanish.ui.resources.ResourceLabTestDetailFragment;
import com.mivonia.professionalSpanish.ui.resources.ResourceTableDetail;
import com.mivonia.professionalSpanish.utils.StorageUtil;

import java.io.File;
import java.util.List;

/**
 * Adapter used for resource items view.
 */
public class FavoriteResourcesAdapter extends RecyclerView.Adapter<FavoriteResourcesAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

    /**
     * The Context.
     */
    private FragmentActivity mContext;
    /**
     * Category label for each favourite, at the same index as itemList and urlList; audio entries
     * may hold a label and a description joined by "/".
     */
    private List<String> categoryList;
    /**
     * Store key under which each row click records which kind of favourite was opened last.
     */
    private static final String HOME_FAV = "HomeFav";
    /**
     * Back stack name given to every detail fragment transaction opened from this list.
     */
    private static final String FAVORITE_RESOURCE = "favoriteResourceFragment";


    /**
     * The Item list.
     */
    private List<String> itemList;


    /**
     * The Topic url list.
     */
    private List<String> urlList;
    /**
     * Hosting fragment; its next-button view is made visible after a row opens and hidden when the
     * last visited row is deleted.
     */
    private FavResourcesFragment favResourcesFragment;
    /**
     * When false, rows hide the pin icon and get both click listeners; when true, the pin icon
     * stays and no listener is attached.
     */
    private boolean pin;
    private StorageUtil mStore;
    /**
     * The four shortcut lists are parallel: index i in each describes one shortcut, so any add or
     * remove must touch all four at the same index before they are written back.
     */
    private List<String> favShortcutTopicList;
    private List<String> favShortcutUrlList;
    private List<String> favShortcutSectionList;
    private List<String> favShortcutChapterList;
    /**
     * Shared by binding and both click handlers and overwritten on every bind, so each handler
     * re-reads holder.getAdapterPosition() into it before use instead of trusting an older value.
     */
    private int favPosition;
    /**
     * Three favourite slots, loaded only in the delete confirmation; a slot whose name equals the
     * deleted title is stored as null.
     */
    private Favorite1Items favFavorite1 = null;
    private Favorite1Items favFavorite2 = null;
    private Favorite1Items favFavorite3 = null;


    /**
     * Instantiates a new Favorite resources adapter.
     *
     * @param mContext             the m context
     * @param favResourcesFragment the fav resources fragment
     * @param itemList             the item list
     * @param urlList              the url list
     * @param categoryList         the category list
     * @param pin                  whether the list is shown in pin mode
     */
    public FavoriteResourcesAdapter(FragmentActivity mContext,FavResourcesFragment favResourcesFragment, List<String> itemList, List<String> urlList, List<String> categoryList, boolean pin) {
        // The caller's list objects are stored as they are, so the removals made in onItemDismiss
        // change the same lists the caller holds.
        this.favResourcesFragment = favResourcesFragment;
        this.itemList = itemList;
        this.urlList = urlList;
        this.categoryList = categoryList;
        this.mContext = mContext;
        this.pin = pin;
        // Shortcut lists are read once here; the shortcut toggle and the deletion read them again
        // before changing them.
        mStore = StorageUtil.getInstance(mContext.getApplicationContext());
        loadShortcutLists();

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fav_resource_item_row, viewGroup, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        // Uses the holder's adapter position rather than the position argument, and stores it in
        // the shared field used below.
        favPosition = holder.getAdapterPosition();
        if (!pin){
            holder.mPin.setVisibility(View.GONE);
        }
        // Errors while filling the two labels are only logged, and binding still goes on to set
        // the shortcut icon.
        try {
            // Titles are parsed as HTML, so entities and simple tags in a stored title render as
            // formatted text.
            holder.mTopicName.setText(Html.fromHtml(itemList.get(favPosition)));
            String favoriteCategoryName = categoryList.get(favPosition);
            // Audio categories carry a description after "/"; only the part before it is shown
            if(favoriteCategoryName.contains(mContext.getString(R.string.audio)) && favoriteCategoryName.contains("/")) {
                favoriteCategoryName = favoriteCategoryName.substring(0, favoriteCategoryName.indexOf("/"));
            }
            holder.mCategoryName.setText(favoriteCategoryName);
        } catch (Exception e) {
            Log.w("EXCEPTION",e);
        }
        // Shortcut state is matched by title text alone, so two favourites with the same title
        // show the same icon state.
        if (favShortcutTopicList.contains(itemList.get(favPosition))) {
            holder.mFavoriteIcon.setImageResource(R.drawable.shortcut_active);
        } else {
            holder.mFavoriteIcon.setImageResource(R.drawable.shortcut_inactive);
        }
        if (!pin) {
            // The row click picks a destination by comparing the category with localized resource
            // strings: exact matches for images or figures, tables, quizzes, lab values, 3D
            // models, lab tests, abbreviations and conversion, then a contains test for audio, and
            // any other category falls through to the medical web view.
            holder.mLlTopic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        favPosition = holder.getAdapterPosition();
                        // Saves the clicked row index; onItemDismiss compares it with the deleted
                        // row.
                        mStore.setInt("visited", holder.getAdapterPosition());
                        String url = urlList.get(favPosition);
                        Bundle bundle = new Bundle();
                        // Images and figures open the same image detail fragment and differ only
                        // in the "Clicked" extra.
                        if (categoryList.get(favPosition).equals(mContext.getString(R.string.images)) || categoryList.get(favPosition).equals(mContext.getString(R.string.figures))) {
                            mStore.setString(HOME_FAV,"ImageFavorite");
                            if (categoryList.get(favPosition).equals(mContext.getString(R.string.images))) {
                                bundle.putString("Clicked", "ImagesClicked");
                            } else if (categoryList.get(favPosition).equals(mContext.getString(R.string.figures))) {
                                bundle.putString("Clicked", "FiguresClicked");
                            }
                            bundle.putSerializable("mediaResponse", url);
                            bundle.putString("figure_name", itemList.get(favPosition));
                            bundle.putString("type", categoryList.get(favPosition));
                            bundle.putString("next", "ResourceImageDetail");
                            view.setTag(FavResourcesFragment.FavResourcesFragmentBundle.getInstance().getBundle());
                            ResourceImageDetail dataFragment = new ResourceImageDetail();
                            dataFragment.setArguments(bundle);
                            // The detail fragment is added on top of the container without
                            // removing the list, and pressing back pops it using the shared back
                            // stack name.
                            mContext.getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, dataFragment).addToBackStack(FAVORITE_RESOURCE).commit();

                        } else if (categoryList.get(favPosition).equals(mContext.getString(R.string.tables))) {
                            mStore.setString(HOME_FAV,"TableFavorite");
                            ResourceTableDetail resDetailFragment = new ResourceTableDetail();
                            // For tables the title travels as "mediaResponse", and the stored URL
                            // is passed twice, as "topicId" and as "url".
                            bundle.putString("mediaResponse", itemList.get(favPosition));
                            bundle.putString("topicId", urlList.get(favPosition));
                            bundle.putString("url", urlList.get(favPosition));
                            bundle.putString("next", "Tables");

                            resDetailFragment.setArguments(bundle);

                            mContext.getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, resDetailFragment).addToBackStack(FAVORITE_RESOURCE).commit();
                        } else if (categoryList.get(favPosition).equals(mContext.getString(R.string.quizzes))) {
                            mStore.setString(HOME_FAV,"QuizzesFavorite");
                            QuizzesQuestionFragment quizzesQuestionFragment = new QuizzesQuestionFragment();
                            bundle.putString("quiz_res", url);
                            bundle.putString("quiz_name", itemList.get(favPosition));
                            bundle.putString("next", "QuizzesCaseStudies");
                            quizzesQuestionFragment.setArguments(bundle);

                            mContext.getSupportFragmentManager().beginTransaction().addToBackStack(FAVORITE_RESOURCE).add(R.id.container_fragment, quizzesQuestionFragment, "QuizzesQuestionFragment").commit();
                        } else if (categoryList.get(favPosition).equals(mContext.getString(R.string.labvalues))) {
                            mStore.setString(HOME_FAV,"NormalLabValuesFavorite");
                            LabValuesDetailFragment resDetailFragment = new LabValuesDetailFragment();
                            bundle.putString("labValuesResponse", url);
                            bundle.putString("lab_name", itemList.get(favPosition));
                            bundle.putString("next", "Normal Lab Values");
                            resDetailFragment.setArguments(bundle);

                            try {
                                mContext.getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, resDetailFragment).addToBackStack(FAVORITE_RESOURCE).commit();

                            } catch (Exception e) {
                                Log.w("EXCEPTION",e);
                            }
                        } else if (categoryList.get(favPosition).equals(mContext.getString(R.string.Res3DModel))) {
                            mStore.setString(HOME_FAV,"3DModelFavorite");
                            Resource3DModelDetail resDetailFragment = new Resource3DModelDetail();
                            bundle.putString("3DModelResponse", url);
                            bundle.putString("3DModel_name", itemList.get(favPosition));
                            bundle.putString("next", "3D Models");
                            resDetailFragment.setArguments(bundle);
                            try {
                                mContext.getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, resDetailFragment).addToBackStack(FAVORITE_RESOURCE).commit();

                            } catch (Exception e) {
                                Log.w("EXCEPTION",e);
                            }
                        } else if (categoryList.get(favPosition).equals(mContext.getString(R.string.labtest))) {
                            mStore.setString(HOME_FAV,"LabTestFavorite");
                            ResourceLabTestDetailFragment resourceLabTestDetailFragment = new ResourceLabTestDetailFragment();

                            bundle.putString("calculatorUrl", url);
                            bundle.putString("TopicName", itemList.get(favPosition));
                            bundle.putString("next", "LabTests");
                            resourceLabTestDetailFragment.setArguments(bundle);
                            try {
                                mContext.getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, resourceLabTestDetailFragment).addToBackStack(FAVORITE_RESOURCE).commit();
                            } catch (Exception e) {
                                Log.w("EXCEPTION",e);
                            }
                        } else if (categoryList.get(favPosition).equals(mContext.getString(R.string.abbreviations))) {
                            mStore.setString(HOME_FAV,"AbbreviationFavorite");
                            // Abbreviations ignore the stored URL and open a fixed HTML file under
                            // the application's files directory, with the share icon turned off.
                            File appFolder = new File(ProfessionalApplication.getFilesDirectory(),
                                    "MSDProfessionalES");
                            File htmlFile = new File(appFolder.getAbsolutePath(),
                                    "abbreviations.html");
                            String abbreviationFilePath = htmlFile.getAbsolutePath();

                            bundle.putBoolean("isshareIconEnable", false);
                            bundle.putString("parent",mContext.getString(R.string.abbreviations));
                            bundle.putString("commonUrl", abbreviationFilePath);
                            bundle.putString("next", "Abbreviations");
                            CommonWebView fragment = new CommonWebView();
                            fragment.setArguments(bundle);
                            try {
                                mContext.getSupportFragmentManager().beginTransaction().addToBackStack(FAVORITE_RESOURCE).add(R.id.container_fragment, fragment, "AbbrevationsFragment").commit();
                            } catch (Exception e) {
                                Log.w("EXCEPTION",e);
                            }
                        } else if (categoryList.get(favPosition).equals(mContext.getString(R.string.conversion))) {
                            mStore.setString(HOME_FAV,"ConversionTableFavorite");
                            // Conversion tables also open a fixed local HTML file, here with the
                            // share icon turned on.
                            File appFolder = new File(ProfessionalApplication.getFilesDirectory(),
                                    "MSDProfessionalES");
                            File htmlFile = new File(appFolder.getAbsolutePath(),
                                    "ctable.html");
                            String conversionTableFilePath = htmlFile.getAbsolutePath();

                            bundle.putBoolean("isshareIconEnable", true);
                            bundle.putString("commonUrl", conversionTableFilePath);
                            bundle.putString("parent",mContext.getString(R.string.conversion));
                            bundle.putString("next", "Conversion Tables");
                            CommonWebView fragment = new CommonWebView();
                            fragment.setArguments(bundle);
                            try {
                                mContext.getSupportFragmentManager().beginTransaction().addToBackStack(FAVORITE_RESOURCE).add(R.id.container_fragment, fragment).commit();
                            } catch (Exception e) {
                                Log.w("EXCEPTION",e);
                            }
                        } else if (categoryList.get(favPosition).contains(mContext.getString(R.string.audio))) {
                            try {
                                mStore.setString(HOME_FAV,"AudioFavorite");
                                bundle = new Bundle();
                                bundle.putString("audioName", itemList.get(favPosition));
                                bundle.putString("audioPath", urlList.get(favPosition));
                                bundle.putString("next", "Audios");
                                String description = categoryList.get(favPosition);
                                if(description.contains("/")) {
                                    // Keeps the text after the first "/". If the audio string were
                                    // "Audio", the category "Audio/Intro" would give the
                                    // description "Intro", while the label shown in the row would
                                    // be "Audio"; a category with no "/" is passed whole.
                                    description = description.substring(description.indexOf("/")+1,description.length());
                                }
                                bundle.putString("description", description);
                                ResourceAudioDetailFragment audioDetailFragment = new ResourceAudioDetailFragment();
                                audioDetailFragment.setArguments(bundle);
                                mContext.getSupportFragmentManager().beginTransaction().addToBackStack(FAVORITE_RESOURCE).add(R.id.container_fragment, audioDetailFragment).commit();
                            } catch (Exception e) {
                                Log.w("EXCEPTION",e);
                            }
                        } else {
                            // Fallback for every category not matched above: the stored URL opens
                            // in the favourite medical web view.
                            bundle.putString("medical_favorite_url", url);
                            bundle.putString("page_name", itemList.get(favPosition));
                            bundle.putString("next", "FavoriteMedicalWebViewFragment");
                            view.setTag(FavResourcesFragment.FavResourcesFragmentBundle.getInstance().getBundle());
                            FavoriteMedicalWebViewFragment resDetailFragment = new FavoriteMedicalWebViewFragment();
                            resDetailFragment.setArguments(bundle);
                            mContext.getSupportFragmentManager().beginTransaction().
                                    add(R.id.container_fragment, resDetailFragment, "FavoriteMedicalWebViewFragment").addToBackStack(FAVORITE_RESOURCE).commit();
                        }
                        FavResourcesFragment.FavResourcesFragmentBundle.getInstance().setBundle(bundle);
                        favResourcesFragment.getIvBmNext().setVisibility(View.VISIBLE);
                    }catch(Exception e){
                        Log.w("EXCEPTION",e);
                    }
                }

            });
            // Toggles whether this favourite is also a shortcut, then persists all four shortcut
            // lists.
            holder.mFavoriteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    favPosition = holder.getAdapterPosition();

                    // Reloads the shortcut lists so the toggle works on the stored lists, not on
                    // the copy read when the adapter was built.
                    loadShortcutLists();
                    // Shortcuts at indices below this count are pinned. Example: with a count of
                    // 3, removing index 1 stores 2, while removing index 4 leaves 3.
                    int favPinnedCount = mStore.getInt("pinnedCount");
                    try {
                        if (!favShortcutTopicList.contains(itemList.get(favPosition))) {
                            holder.mFavoriteIcon.setImageResource(R.drawable.shortcut_active);
                            // New shortcuts are appended after any pinned ones, so the pinned
                            // count needs no change; the section is the resources label and the
                            // chapter is the category.
                            favShortcutTopicList.add(itemList.get(favPosition));
                            favShortcutUrlList.add(urlList.get(favPosition));
                            favShortcutSectionList.add(mContext.getString(R.string.resources));
                            favShortcutChapterList.add(categoryList.get(favPosition));
                        } else {
                            holder.mFavoriteIcon.setImageResource(R.drawable.shortcut_inactive);
                            try {
                                // Found by title, so the first shortcut with the same title is the
                                // one removed.
                                int index = favShortcutTopicList.indexOf(itemList.get(favPosition));
                                if (index < favPinnedCount) {
                                    mStore.setInt("pinnedCount", favPinnedCount - 1);
                                }
                                favShortcutTopicList.remove(index);
                                favShortcutUrlList.remove(index);
                                favShortcutSectionList.remove(index);
                                favShortcutChapterList.remove(index);
                            } catch (Exception e) {
                                Log.w("EXCEPTION",e);
                            }
                        }

                    // All four lists are written back on both add and remove, which keeps their
                    // lengths equal in the store.
                    mStore.putListString("medicalTopicUrl_shortcuts", favShortcutUrlList);
                    mStore.putListString("medicalTopicName_shortcuts", favShortcutTopicList);
                    mStore.putListString("medicalSectionName_shortcuts", favShortcutSectionList);
                    mStore.putListString("medicalChapterName_shortcuts", favShortcutChapterList);
                } catch(Exception e){
                        Log.w("EXCEPTION",e);
                }
            }
        });

    }

}

@Override
public int getItemCount() {
    // The title list sets the row count; the URL and category lists are expected to have the same
    // length.
    return itemList.size();
}

@Override
public void onItemDismiss(final int loc){

    // The dialog can't be cancelled, so the user must choose; "No" calls notifyDataSetChanged to
    // redraw the swiped row in place.
    new AlertDialog.Builder(mContext).setCancelable(false)
            .setMessage(R.string.wouldYouLikeToDeleteFav)
            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    notifyDataSetChanged();
                    dialog.dismiss();
                }
            })
            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int which) {
                    // The three favourite slots are read before any list is changed, so they are
                    // compared with the title that is about to be removed.
                    favFavorite1 = (Favorite1Items) mStore.getObject("Favorite1", Favorite1Items.class);
                    favFavorite2 = (Favorite1Items) mStore.getObject("Favorite2", Favorite1Items.class);
                    favFavorite3 = (Favorite1Items) mStore.getObject("Favorite3", Favorite1Items.class);
                    // loc comes from the swipe and may no longer be in range by the time the user
                    // confirms, so every list access below is guarded by this check.
                    if (loc < itemList.size()) {
                        loadShortcutLists();
                        // With no shortcuts stored there is nothing to remove, and the lookup is
                        // skipped.
                        if(favShortcutTopicList.size() != 0) {

                            // indexOf returns -1 when the deleted title is not a shortcut, and
                            // that case changes nothing.
                            int index = favShortcutTopicList.indexOf(itemList.get(loc));
                            int favPinnedCount = mStore.getInt("pinnedCount");
                            if (index != -1) { // if it exsists in shortcuts list, remove it
                                if (index < favPinnedCount) {
                                    mStore.setInt("pinnedCount", favPinnedCount - 1);
                                }
                                favShortcutTopicList.remove(index);
                                favShortcutUrlList.remove(index);
                                favShortcutSectionList.remove(index);
                                favShortcutChapterList.remove(index);
                                mStore.putListString("medicalTopicUrl_shortcuts", favShortcutUrlList);
                                mStore.putListString("medicalTopicName_shortcuts", favShortcutTopicList);

                                mStore.putListString("medicalSectionName_shortcuts", favShortcutSectionList);
                                mStore.putListString("medicalChapterName_shortcuts", favShortcutChapterList);
                            }
                        }
                    }
                    // Each favourite slot is compared by name with the title being deleted, and a
                    // slot with no name is left as it is.
                    if(itemList.size() != 0 ) {
                        if (loc < itemList.size()) {
                            /*** favorites reset **/
                            if (favFavorite1.getName() != null) {
                                if (favFavorite1.getName().equals(itemList.get(loc))) {
                                    mStore.putObject("Favorite1", null);
                                }
                            }
                            if (favFavorite2.getName() != null) {
                                if (favFavorite2.getName().equals(itemList.get(loc))) {
                                    mStore.putObject("Favorite2", null);
                                }
                            }
                            if (favFavorite3.getName() != null) {
                                if (favFavorite3.getName().equals(itemList.get(loc))) {
                                    mStore.putObject("Favorite3", null);
                                }
                            }
                            // The same index is removed from all three favourite lists so they
                            // stay aligned, and then each list is persisted under its own key.
                            urlList.remove(loc);
                            itemList.remove(loc);
                            categoryList.remove(loc);
                            mStore.putListString("resourceTopicUrl_fav", urlList);
                            mStore.putListString("resourceTopicName_fav", itemList);
                            mStore.putListString("resourceCategoryName_fav", categoryList);
                        }
                    }
                    // A full refresh is used because rows after loc have moved up by one position.
                    notifyDataSetChanged();
                    dialog.dismiss();
                    // Sends the new number of favourites to the home activity's shared holder.
                    HomeActivity.HomeActivityBundle.getInstance().setCount(itemList.size());
                    int visitedPosition = mStore.getInt("visited");
                    // If the deleted row was the last one opened, its saved bundle is dropped and
                    // the next button hidden. A visited row after the deleted one moved up, and so
                    // does its saved index.
                    if(loc == visitedPosition){
                        FavResourcesFragment.FavResourcesFragmentBundle.getInstance().setBundle(null);
                        favResourcesFragment.getIvBmNext().setVisibility(View.GONE);
                    } else if (loc < visitedPosition) {
                        // Example: with visited at 5, deleting row 2 stores 4, and deleting row 7
                        // leaves 5.
                        mStore.setInt("visited", visitedPosition - 1);
                    }
                }
            }).show();

}

@Override
public void onItemMove(int fromPosition, int toPosition) {
    // Moves are ignored, so dragging a row leaves the three lists and the stored order unchanged.
    return;
}

/**
 * Replaces all four shortcut fields with the lists stored under the shortcut keys, dropping any
 * local changes that were not written back.
 */
private void loadShortcutLists() {
    favShortcutTopicList = mStore.getListString("medicalTopicName_shortcuts");
    favShortcutUrlList = mStore.getListString("medicalTopicUrl_shortcuts");
    favShortcutSectionList = mStore.getListString("medicalSectionName_shortcuts");
    favShortcutChapterList = mStore.getListString("medicalChapterName_shortcuts");
}

/**
 * The type Item view holder.
 */
public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
    /**
     * The M topic name.
     */
    private TextView mTopicName;

    /**
     * The M category_name.
     */
    private TextView mCategoryName;

    /**
     * Shortcut toggle icon; its image shows whether the row's title is in the shortcut list.
     */
    private ImageView mFavoriteIcon;
    private ImageView mPin;
    LinearLayout mLlShortCuts;
    /**
     * Row area that opens the favourite when tapped in non-pin mode.
     */
    LinearLayout mLlTopic;

    /**
     * Instantiates a new Item view holder.
     *
     * @param itemView the item view
     */
    ItemViewHolder(View itemView) {
        // Views are looked up once per holder and reused each time the row is bound again.
        super(itemView);
        mTopicName = itemView.findViewById(R.id.mFavoriteTopicName);
        mCategoryName = itemView.findViewById(R.id.mFavouriteCategoryName);
        mFavoriteIcon = itemView.findViewById(R.id.mFavorite_icon);
        mPin = itemView.findViewById(R.id.mpin);
        mLlShortCuts = itemView.findViewById(R.id.mLlShortCuts);
        mLlTopic = itemView.findViewById(R.id.mLlTopic);
    }

    @Override
    public void onItemSelected() {
        // Called when a drag or swipe starts on this row; onItemClear leaves the white background
        // as it is.
        itemView.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void onItemClear() {

    }
}


}
