/*
 * Base adapter for a favourites list kept as three lists aligned by position: names, URLs and
 * categories. Each row shows the name and the subclass title, and its icon shows whether the name
 * is in the stored shortcut names. In unpinned mode, tapping a row opens it through the subclass
 * listener. Tapping the icon adds or removes a matching entry across four stored shortcut lists,
 * reloaded before each change and saved after it. A confirmed swipe-delete removes the item from
 * shortcuts, the Favorite slots and the three lists, then lets the subclass persist them.
 */
package com.mivonia.professionalSpanish.ui.favourites.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.common.BaseFragment;
import com.mivonia.professionalSpanish.model.Favorite1Items;
import com.mivonia.professionalSpanish.ui.helper.ItemTouchHelperAdapter;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.utils.StorageUtil;

import java.util.List;

public abstract class FavouriteRecyclerAdapter extends RecyclerView.Adapter<ItemViewHolder> implements ItemTouchHelperAdapter {

    private BaseFragment fragment;
    protected List<String> itemList;
    protected List<String> categoryList;
    protected List<String> urlList;
    /**
     * The four shortcut lists are aligned by index: the name at index i pairs with the URL,
     * section and chapter at i.
     */
    private List<String> shortcut_TopicList;
    private List<String> shortcut_UrlList;
    private List<String> shortcut_SectionList;
    private List<String> shortcut_ChapterList;
    /**
     * Filled only while a delete is being confirmed, and used to clear any Favorite slot that
     * names the removed item.
     */
    private Favorite1Items favorite1=null;
    private Favorite1Items favorite2=null;
    private Favorite1Items favorite3=null;
    protected StorageUtil mStore;
    /**
     * The last bound or tapped row index; bind, the icon listener and subclasses through
     * setPosition all write this one field.
     */
    private int position;
    /**
     * When true, the pin icon stays visible and rows get no tap listeners.
     */
    private boolean pin;
    private FragmentActivity context;

    public FavouriteRecyclerAdapter(FragmentActivity context, BaseFragment fragment, List<String> itemList, List<String> urlList, List<String> categoryList, boolean pin) {
        this.fragment=fragment;
        this.itemList=itemList;
        this.urlList=urlList;
        this.categoryList=categoryList;
        this.context= context;
        this.pin=pin;
        this.mStore = StorageUtil.getInstance(this.context.getApplicationContext());
        // Shortcuts are loaded here so the first bind can mark the icons; the listeners reload
        // them before editing.
        loadShortcutLists();
     }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fav_resource_item_row, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int bindPosition) {
        // The live adapter position is used instead of bindPosition, and it is kept in the shared
        // field.
        this.position = holder.getAdapterPosition();

        if(!pin)
            holder.mpin.setVisibility(View.GONE);

        holder.mTopicName.setText(itemList.get(position));
        holder.mResources.setText(getTitle());
        holder.mFavoriteHiphan.setVisibility(View.GONE);
        holder.mCategoryname.setVisibility(View.GONE);

        // Membership is checked by exact name, so two favourites with the same name share one
        // shortcut state.
        if(shortcut_TopicList.contains(itemList.get(position))) {
            holder.mfavoriteicon.setImageResource(R.drawable.shortcut_active);
        }
        else {
            holder.mfavoriteicon.setImageResource(R.drawable.shortcut_inactive);
        }

        // Listeners are attached only in unpinned mode, and only while the list has at least one
        // item.
        if(!pin && itemList.size() != 0) {
            final View.OnClickListener openItem = getShortcutsClickListener(holder);
            holder.mLlShortCuts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row being removed or re-laid out has no position, so its tap is ignored.
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    openItem.onClick(v);
                    // The screen opened last is what Next reopens on return.
                    fragment.getIvBmNext().setVisibility(View.VISIBLE);
                }
            });

            holder.mfavoriteicon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;

                    // Reloading picks up shortcut changes made through storage since this adapter
                    // last read the lists.
                    loadShortcutLists();

                    if (!shortcut_TopicList.contains(itemList.get(position))) {
                        holder.mfavoriteicon.setImageResource(R.drawable.shortcut_active);
                        shortcut_TopicList.add(itemList.get(position));
                        shortcut_UrlList.add(urlList.get(position));
                        shortcut_SectionList.add(categoryList.get(position));
                        // The category is written to both the section list and the chapter list,
                        // so all four lists grow by one together.
                        shortcut_ChapterList.add(categoryList.get(position));
                    } else {
                        int pinnedCount=mStore.getInt("pinnedCount");
                        holder.mfavoriteicon.setImageResource(R.drawable.shortcut_inactive);
                        try {
                            int index=shortcut_TopicList.indexOf(itemList.get(position));

                            // Indexes below pinnedCount count as pinned, so removing one of them
                            // lowers the count. For example, pinnedCount 3 and index 1 gives 2,
                            // while index 5 leaves it at 3.
                            if(index!=-1 && index<pinnedCount){
                                --pinnedCount;
                                mStore.setInt("pinnedCount",pinnedCount);
                            }

                            // When the name is absent, index is -1 and remove throws; the catch
                            // only logs it, and the lists are still saved unchanged.
                            removeShortcut(index);
                        } catch (Exception e) {
                            Log.w("EXCEPTION", e);
                        }
                    }
                    saveShortcutLists();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public void onItemDismiss(final int loc) {
        // The dialog can't be cancelled, so the user must choose. No redraws every row, which
        // brings back the row the swipe moved away.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false).setMessage(R.string.wouldYouLikeToDeleteFav)
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                })

                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // The three Favorite slots are read fresh each time, and the name checks
                        // below call getName on each one.
                        favorite1 = (Favorite1Items) mStore.getObject("Favorite1", Favorite1Items.class);
                        favorite2 = (Favorite1Items) mStore.getObject("Favorite2", Favorite1Items.class);
                        favorite3 = (Favorite1Items) mStore.getObject("Favorite3", Favorite1Items.class);

                        // The shortcut for the deleted favourite is removed as well, adjusting
                        // pinnedCount the same way as the toggle path. As there, the lists are
                        // reloaded first, since other screens may have changed them.
                        loadShortcutLists();
                        if(loc<itemList.size() && shortcut_TopicList.size()!=0){
                            int index=shortcut_TopicList.indexOf(itemList.get(loc));
                            int pinnedCount=mStore.getInt("pinnedCount");

                            if(index != -1) {
                                if(index<pinnedCount){
                                    --pinnedCount;
                                    mStore.setInt("pinnedCount",pinnedCount);
                                }

                                removeShortcut(index);
                                saveShortcutLists();
                            }
                        }

                        // Removing the same loc from all three lists keeps them aligned. Slots are
                        // cleared first, while itemList still holds the name.
                        if(itemList.size() != 0 && loc < itemList.size())
                        {
                            if(favorite1.getName()!=null && favorite1.getName().equals(itemList.get(loc))){
                                mStore.putObject("Favorite1", null);
                            }

                            if(favorite2.getName()!=null && favorite2.getName().equals(itemList.get(loc))){
                                mStore.putObject("Favorite2", null);
                            }

                            if(favorite3.getName()!=null && favorite3.getName().equals(itemList.get(loc))){
                                mStore.putObject("Favorite3", null);
                            }
                            urlList.remove(loc);
                            itemList.remove(loc);
                            categoryList.remove(loc);
                        }

                        updateStoreOnDismiss();
                        notifyDataSetChanged();
                        dialog.dismiss();
                        // Reports the new item count to the home screen's shared holder.
                        HomeActivity.HomeActivityBundle.getInstance().setCount(itemList.size());
                        int savedPosition = mStore.getInt("visited");
                        // Only an exact index match clears the bundle. Rows after loc shift down
                        // by one, so a saved index after loc shifts with them.
                        if(loc == savedPosition){
                            clearFragmentBundle();
                            fragment.getIvBmNext().setVisibility(View.GONE);
                        } else if (loc < savedPosition) {
                            // For example, with visited 4 and a delete at 2, visited becomes 3, so
                            // it still points to the same entry.
                            mStore.setInt("visited", savedPosition - 1);
                        }
                    }
                }).show();
    }

    /**
     * Drag moves are ignored; the list order changes only through deletion.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {

    }

    /**
     * Subclasses write their three lists back under their own storage keys after a delete.
     */
    protected abstract void updateStoreOnDismiss();
    protected abstract View.OnClickListener getShortcutsClickListener(final RecyclerView.ViewHolder holder);
    protected abstract String getTitle();
    protected abstract void clearFragmentBundle();

    /**
     * Replaces the in-memory shortcut lists with what storage holds now.
     */
    private void loadShortcutLists() {

        shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
        shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
        shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
        shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");
    }

    private void saveShortcutLists() {

        mStore.putListString("medicalTopicUrl_shortcuts",shortcut_UrlList);
        mStore.putListString("medicalTopicName_shortcuts",shortcut_TopicList);
        mStore.putListString("medicalSectionName_shortcuts",shortcut_SectionList);
        mStore.putListString("medicalChapterName_shortcuts",shortcut_ChapterList);
    }

    /**
     * index must be a valid index in all four lists, or remove throws.
     */
    private void removeShortcut(int index) {

        shortcut_TopicList.remove(index);
        shortcut_UrlList.remove(index);
        shortcut_SectionList.remove(index);
        shortcut_ChapterList.remove(index);
    }

    public FragmentActivity getContext() {
        return context;
    }

    /**
     * Lets a subclass tap listener record the tapped index in the shared position field.
     */
    protected void setPosition(int position) {
        this.position = position;
    }

    protected int getPosition() {
        return position;
    }
}
