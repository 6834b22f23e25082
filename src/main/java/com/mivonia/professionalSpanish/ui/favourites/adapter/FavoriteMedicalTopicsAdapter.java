/*
 * Shows the user's favourite medical topics as rows drawn from four parallel lists (names, URLs or
 * ids, sections, chapters) that share one index, and keeps a second set of four parallel shortcut
 * lists in StorageUtil in step with them. Binding fills a row and marks its shortcut icon by
 * whether the topic name is among the shortcuts. In an unpinned list, tapping a row opens a
 * symptoms or topic fragment, and tapping the icon toggles the topic as a shortcut. A confirmed
 * dismissal removes the topic from the shortcuts, the three saved favourite slots and the
 * favourite lists, saves them, and shifts the stored "visited" index.
 */
package com.mivonia.professionalSpanish.ui.favourites.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.model.Favorite1Items;
import com.mivonia.professionalSpanish.ui.favourites.FavMedicaltopicsFragment;
import com.mivonia.professionalSpanish.ui.helper.ItemTouchHelperAdapter;
import com.mivonia.professionalSpanish.ui.helper.ItemTouchHelperViewHolder;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.ui.medicaltopics.TopicsFragment;
import com.mivonia.professionalSpanish.ui.resources.SymtomsSubTopicFragment;
import com.mivonia.professionalSpanish.utils.StorageUtil;

import java.util.List;

public class FavoriteMedicalTopicsAdapter extends RecyclerView.Adapter<FavoriteMedicalTopicsAdapter.ItemViewHolder>
        implements ItemTouchHelperAdapter {

    /**
     * Topic names; index i here matches index i in urlList, sectionList and chapterList, and every
     * removal takes the same index from all four.
     */
    private List<String> itemList;
    private List<String> urlList;
    private List<String> sectionList;
    private List<String> chapterList;

    private FragmentActivity mContext;
    private StorageUtil mStore;
    /**
     * When true, the pin icon stays visible and onBindViewHolder attaches no click handlers.
     */
    private boolean pin;
    /**
     * Shortcut lists, parallel by index and filled by loadShortcutLists; the stored "pinnedCount"
     * counts how many entries at their start form the pinned prefix.
     */
    private List<String> shortcut_UrlList;
    private List<String> shortcut_TopicList;
    private List<String> shortcut_SectionList;
    private List<String> shortcut_ChapterList;

    private FavMedicaltopicsFragment favMedicaltopicsFragment;
    /**
     * Shared between binding and the click handlers; each handler reassigns it from its holder
     * before reading the lists.
     */
    private int position;

    /**
     * Filled from the store only when a deletion is confirmed, then compared by name with the
     * deleted topic.
     */
    private Favorite1Items favorite1 = null;
    private Favorite1Items favorite2 = null;
    private Favorite1Items favorite3 = null;

    /**
     * Holds one row's views; when the row is selected its background turns white, and onItemClear
     * leaves that colour in place.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder
            implements ItemTouchHelperViewHolder {

        LinearLayout mLlShortCuts;
        private TextView mTopicName;
        private TextView mChapterName;
        private TextView mSectionName;
        private ImageView mfavoriteicon;
        private ImageView mpin;

        ItemViewHolder(View itemView) {
            super(itemView);
            mTopicName = itemView.findViewById(R.id.mFavoriteTopicName);
            mChapterName = itemView.findViewById(R.id.mFavouriteChapterName);
            mSectionName = itemView.findViewById(R.id.mFavouriteSectionName);
            mfavoriteicon = itemView.findViewById(R.id.mFavorite_icon);
            mpin = itemView.findViewById(R.id.mpin);
            mLlShortCuts = itemView.findViewById(R.id.mLlShortCuts);
        }


        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.WHITE);
        }

        @Override
        public void onItemClear() {

        }
    }

    /**
     * The lists are kept by reference, so removals in onItemDismiss change the caller's lists as
     * well.
     */
    public FavoriteMedicalTopicsAdapter(FragmentActivity context, FavMedicaltopicsFragment favMedicaltopicsFragment
            , List<String> itemList, List<String> urlList, List<String> sectionList, List<String> chapterList,
                                        boolean isPinnedList) {
        this.favMedicaltopicsFragment = favMedicaltopicsFragment;
        this.itemList = itemList;
        this.urlList = urlList;
        this.sectionList = sectionList;
        this.chapterList = chapterList;
        this.mContext = context;
        this.pin = isPinnedList;
        mStore = StorageUtil.getInstance(this.mContext.getApplicationContext());

        // The shortcut lists are loaded once here and reloaded on each shortcut tap and deletion,
        // so these see changes made elsewhere since construction.
        loadShortcutLists();

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.favourites_item_row, parent, false);

        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int bindPosition) {
        // The holder's adapter position is used for all four lists rather than the bindPosition
        // argument.
        this.position = holder.getAdapterPosition();
        if (!pin) {
            holder.mpin.setVisibility(View.GONE);
        }
        holder.mTopicName.setText(this.itemList.get(this.position));
        holder.mSectionName.setText(sectionList.get(this.position));
        holder.mChapterName.setText(chapterList.get(this.position));
        // Membership is by topic name only, so two favourites with the same name show the same
        // icon state.
        if (shortcut_TopicList.contains(itemList.get(this.position))) {
            holder.mfavoriteicon.setImageResource(R.drawable.shortcut_active);
        } else {
            holder.mfavoriteicon.setImageResource(R.drawable.shortcut_inactive);
        }


        // Handlers are set only for unpinned, non-empty lists; rows of a pinned list do not react
        // to taps.
        if (!pin && itemList.size() != 0) {
            holder.mLlShortCuts.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    FavoriteMedicalTopicsAdapter.this.position = holder.getAdapterPosition();
                    int pos = holder.getAdapterPosition();
                    // A row being removed or re-laid out has no position, so its tap is ignored.
                    if (pos == RecyclerView.NO_POSITION) return;
                    mStore.setInt("visited", pos);
                    mStore.setString("HomeFav", "MedicalTopicsFavorite");

                    // A section equal to the localized "symptoms" string, ignoring case, opens the
                    // symptoms sub-topic with the chapter as the group name and the URL entry as
                    // the symptom id; any other section opens TopicsFragment.
                    if (sectionList.get(FavoriteMedicalTopicsAdapter.this.position).equalsIgnoreCase(mContext.getString(R.string.symptoms))) {
                        SymtomsSubTopicFragment symtomsSubTopicFragment = new SymtomsSubTopicFragment();
                        mStore.setString("HomeFav", "MedicalTopicsFavorite");
                        mStore.setString("NextFavorite", "Symptoms");
                        Bundle bundle = new Bundle();
                        bundle.putString("symptoms_name", itemList.get(FavoriteMedicalTopicsAdapter.this.position));
                        bundle.putString("symptomsGroup_name", chapterList.get(FavoriteMedicalTopicsAdapter.this.position));
                        bundle.putString("symptoms_id", urlList.get(FavoriteMedicalTopicsAdapter.this.position));
                        bundle.putString("topicName", itemList.get(FavoriteMedicalTopicsAdapter.this.position));
                        symtomsSubTopicFragment.setArguments(bundle);
                        // The same three values are also written to the store under their own
                        // keys, outside the fragment arguments.
                        StorageUtil.getInstance(mContext.getApplicationContext()).setString("topicNameInS", itemList.get(FavoriteMedicalTopicsAdapter.this.position));
                        StorageUtil.getInstance(mContext.getApplicationContext()).setString("symtomGroupName", chapterList.get(FavoriteMedicalTopicsAdapter.this.position));
                        StorageUtil.getInstance(mContext.getApplicationContext()).setString("symtopicid", urlList.get(FavoriteMedicalTopicsAdapter.this.position));

                        try {
                            // The fragment is added over the list with a back-stack entry, so Back
                            // returns to the favourites.
                            mContext.getSupportFragmentManager().beginTransaction().
                                    add(R.id.container_fragment, symtomsSubTopicFragment, "TopicFragment").
                                    addToBackStack("favoriteMedicalFragment").commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        TopicsFragment topicsFragment = new TopicsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("topicName", itemList.get(FavoriteMedicalTopicsAdapter.this.position));
                        // The bundle is handed to the fragment's bundle holder and the fragment's
                        // next view is made visible; onItemDismiss undoes both when the
                        // last-opened row is deleted.
                        FavMedicaltopicsFragment.FavMedicaltopicsFragmentBundle.getInstance().setBundle(bundle);
                        favMedicaltopicsFragment.getIvBmNext().setVisibility(View.VISIBLE);
                        topicsFragment.setArguments(bundle);
                        StorageUtil.getInstance(mContext.getApplicationContext()).setString("topicName", itemList.get(FavoriteMedicalTopicsAdapter.this.position));
                        try {
                            mContext.getSupportFragmentManager().beginTransaction().
                                    add(R.id.container_fragment, topicsFragment, "TopicFragment").
                                    addToBackStack("favoriteMedicalFragment").commit();
                        } catch (Exception e) {
                            Log.w("EXCEPTION", e);
                        }
                    }

                }
            });

            holder.mfavoriteicon.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    FavoriteMedicalTopicsAdapter.this.position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;

                    // Reloads before editing so the lists written back below start from what is
                    // stored now.
                    loadShortcutLists();
                    int pinnedCount = mStore.getInt("pinnedCount");
                    // A new shortcut is appended to the end of all four lists, which places it
                    // after the pinned prefix.
                    if (!shortcut_TopicList.contains(itemList.get(position))) {
                        holder.mfavoriteicon.setImageResource(R.drawable.shortcut_active);
                        shortcut_TopicList.add(itemList.get(position));
                        shortcut_UrlList.add(urlList.get(position));
                        shortcut_SectionList.add(sectionList.get(position));
                        shortcut_ChapterList.add(chapterList.get(position));
                    } else {
                        holder.mfavoriteicon.setImageResource(R.drawable.shortcut_inactive);
                        try {
                            // indexOf finds the first entry with this name; if there is none,
                            // index is -1, remove throws before any list changes, and the catch
                            // logs it so the unchanged lists are written back.
                            int index = shortcut_TopicList.indexOf(itemList.get(position));
                            // Removing an entry inside the pinned prefix shrinks that prefix by
                            // one, keeping pinnedCount aligned with the list start. For example,
                            // with pinnedCount 3 and index 1, pinnedCount becomes 2.
                            if (index != -1 && index < pinnedCount) {
                                mStore.setInt("pinnedCount", pinnedCount - 1);
                            }
                            shortcut_TopicList.remove(index);
                            shortcut_UrlList.remove(index);
                            shortcut_SectionList.remove(index);
                            shortcut_ChapterList.remove(index);
                        } catch (Exception e) {
                            Log.w("EXCEPTION", e);
                        }

                    }
                    // All four lists are saved after every toggle so they stay aligned in the
                    // store.
                    mStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);
                    mStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);
                    mStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList);
                    mStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }

    /**
     * The dialog cannot be cancelled, so only Yes or No closes it; No redraws the list so the
     * swiped row reappears.
     */
    @Override
    public void onItemDismiss(final int loc) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setMessage(R.string.wouldYouLikeToDeleteFav)
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        favorite1 = (Favorite1Items) mStore.getObject("Favorite1", Favorite1Items.class);
                        favorite2 = (Favorite1Items) mStore.getObject("Favorite2", Favorite1Items.class);
                        favorite3 = (Favorite1Items) mStore.getObject("Favorite3", Favorite1Items.class);

                        try {
                            loadShortcutLists();
                            // The bounds check guards itemList.get(loc), and an empty shortcut
                            // list means there is nothing to remove.
                            if (loc < itemList.size() && shortcut_TopicList.size() != 0) {
                                int index = shortcut_TopicList.indexOf(itemList.get(loc));
                                int pinnedCount = mStore.getInt("pinnedCount");
                                if (index != -1) {
                                    // The same pinned-prefix adjustment as in the icon toggle
                                    // keeps pinnedCount aligned.
                                    if (index < pinnedCount) {
                                        mStore.setInt("pinnedCount", pinnedCount - 1);
                                    }
                                    shortcut_TopicList.remove(index);
                                    shortcut_UrlList.remove(index);
                                    shortcut_SectionList.remove(index);
                                    shortcut_ChapterList.remove(index);
                                    mStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);
                                    mStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);
                                    mStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList);
                                    mStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList);
                                }
                            }
                        } catch (Exception e) {
                            Log.w("EXCEPTION", e);
                        }

                        if (itemList.size() != 0) {
                            if (loc < itemList.size()) {
                                // Each of the three favourite slots is cleared only when its name
                                // equals the deleted topic.
                                if (favorite1.getName() != null && (favorite1.getName().equals(itemList.get(loc)))) {
                                    mStore.putObject("Favorite1", null);
                                }
                                if (favorite2.getName() != null && (favorite2.getName().equals(itemList.get(loc)))) {
                                    mStore.putObject("Favorite2", null);
                                }
                                if (favorite3.getName() != null && (favorite3.getName().equals(itemList.get(loc)))) {
                                    mStore.putObject("Favorite3", null);
                                }
                                // The same index is removed from all four lists so their entries
                                // keep lining up.
                                urlList.remove(loc);
                                itemList.remove(loc);
                                sectionList.remove(loc);
                                chapterList.remove(loc);
                            }
                        }

                        // The four lists are saved even when loc was out of range and nothing was
                        // removed.
                        mStore.putListString("medicalTopicUrl_fav", urlList);
                        mStore.putListString("medicalTopicName_fav", itemList);
                        mStore.putListString("medicalSectionName_fav", sectionList);
                        mStore.putListString("medicalChapterName_fav", chapterList);
                        notifyDataSetChanged();
                        dialog.dismiss();
                        // The remaining favourite count is passed to HomeActivity's bundle holder.
                        HomeActivity.HomeActivityBundle.getInstance().setCount(itemList.size());

                        int visitedPosition = mStore.getInt("visited");
                        // If the deleted row was the last one opened, the saved bundle is cleared
                        // and the next button is hidden, so it cannot lead to a removed topic. A
                        // visited row after the deleted one moved up, and so does its saved index.
                        if (loc == visitedPosition) {
                            FavMedicaltopicsFragment.FavMedicaltopicsFragmentBundle.getInstance().setBundle(null);
                            favMedicaltopicsFragment.getIvBmNext().setVisibility(View.GONE);
                        } else if (loc < visitedPosition) {
                            mStore.setInt("visited", visitedPosition - 1);
                        }
                    }
                })
                .show();

    }

    /**
     * Left empty, so dragging a row does not reorder any list.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {

    }

    /**
     * Replaces the four shortcut fields with the lists stored under the same keys that the toggle
     * and the dismissal write.
     */
    private void loadShortcutLists() {
        shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
        shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
        shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
        shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");
    }
}
