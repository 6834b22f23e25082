/*
 * Shows a list of favorite entries held as parallel lists read by row position. itemList sets the
 * row count and the name, and urlList, sectionList, categoryList and typeList supply the rest of
 * each row. A row whose type starts a new run gets a visible section heading. Tapping a row packs
 * that row's values into a Favorite1Items, saves it under the favorite key through StorageUtil,
 * and pops the activity's fragment back stack.
 */
package com.mivonia.professionalSpanish.ui.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.model.Favorite1Items;
import com.mivonia.professionalSpanish.utils.StorageUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFavoriteAdapter extends ArrayAdapter<String> {

    /**
     * All five lists are read with the same position, so each needs at least as many entries as
     * itemList.
     */
    private List<String> itemList;
    private List<String> urlList;
    private List<String> sectionList;
    private List<String> categoryList;
    private List<String> typeList;
    private Map<Integer,String> titleMap;
    private FragmentActivity mContext;
    private LayoutInflater inflater;
    private String mFavoriteKey;
    private StorageUtil mStore;
    public HomeFavoriteAdapter(FragmentActivity context, List<String> itemList, List<String> urlList, List<String> sectionList,
                               List<String> categoryList, List<String> typeList, String favoriteKey) {
        super(context, R.layout.home_fav_item_row,itemList);
        this.itemList = itemList;
        this.urlList = urlList;
        this.sectionList = sectionList;
        this.categoryList = categoryList;
        this.typeList = typeList;
        this.mContext = context;
        this.mFavoriteKey = favoriteKey;
        this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A failure to get the store is only logged, and construction carries on.
        try {
            mStore = StorageUtil.getInstance(mContext.getApplicationContext());
        }catch(Exception e){
            Log.w("EXCEPTION", e);
        }
    }

    @Override
    public int getCount() {
        // Overridden so a null itemList gives an empty list instead of a failed size call.
        if(itemList != null) {
            return itemList.size();
        }else {
            return 0;
        }
    }

    @SuppressLint({"UseSparseArrays", "SetTextI18n"})
    @NonNull
    @Override
    public View getView(int position, View view, @NonNull ViewGroup parent) {
        ViewHolder viewHolder = null;
        // New rows inflate the layout and cache their four child views in a ViewHolder stored as
        // the tag; recycled rows reuse that holder.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.home_fav_item_row, parent, false);
            viewHolder.mTopicName = view.findViewById(R.id.mTopicname);
            viewHolder.sectionTitleText = view.findViewById(R.id.sectionTitleText);
            viewHolder.mTypename = view.findViewById(R.id.mType);
            viewHolder.mLLFavItem = view.findViewById(R.id.mLLFavItem);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Built once, on the first row bound: each index whose type differs, ignoring case, from
        // the type of the run before it maps to that type, e.g. types A, A, B, a give {0: A, 2: B,
        // 3: a}.
        if (titleMap == null) {
            titleMap = new HashMap<>();
            String previousString = "";
            for (int i = 0; i < typeList.size(); i++) {
                if (!(previousString.equalsIgnoreCase(typeList.get(i)))) {
                    titleMap.put(i, typeList.get(i));
                    previousString = typeList.get(i);
                }
            }
        }
        viewHolder.mTopicName.setText(itemList.get(position));
        String pathType = categoryList.get(position);
        // When the category contains the audio string and a slash, only the text before the first
        // slash is kept, so "p/q/r" becomes "p".
        if (pathType.contains(mContext.getString(R.string.audio)) && pathType.contains("/")) {
            pathType = pathType.substring(0, pathType.indexOf("/"));
        }
        if (titleMap.containsKey(position)) {
            viewHolder.sectionTitleText.setVisibility(View.VISIBLE);
            viewHolder.sectionTitleText.setText(titleMap.get(position));
        } else {
            viewHolder.sectionTitleText.setVisibility(View.GONE);
        }
        // Medical-topic rows show the section and the full category joined by a dash; other rows
        // show the shortened pathType.
        if (typeList.get(position).equals(mContext.getString(R.string.medical_topics))) {
            viewHolder.mTypename.setText(sectionList.get(position) + " - " + categoryList.get(position));
        } else {
            viewHolder.mTypename.setText(pathType);
        }
        // The listener is set again on every bind, so a recycled row always acts on its current
        // position.
        viewHolder.mLLFavItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Favorite1Items mFavItem = new Favorite1Items();
                mFavItem.setUrl(urlList.get(position));
                mFavItem.setName(itemList.get(position));
                mFavItem.setType(categoryList.get(position));
                // The stored type is the category for resources rows, the symptoms string when the
                // section matches it ignoring case, and the row's type otherwise.
                if(typeList.get(position).equals(mContext.getString(R.string.resources))) {
                    mFavItem.setType(categoryList.get(position));
                } else if(sectionList.get(position).equalsIgnoreCase(mContext.getString(R.string.symptoms))){
                    mFavItem.setType(mContext.getString(R.string.symptoms));
                } else {
                    mFavItem.setType(typeList.get(position));
                }
                mStore.putObject(mFavoriteKey,mFavItem);
                mContext.getSupportFragmentManager().popBackStack();
            }
        });

        return view;
    }

    private static class ViewHolder {
        private LinearLayout mLLFavItem;
        private TextView mTopicName;
        private TextView mTypename;
        private TextView sectionTitleText;
    }
}
