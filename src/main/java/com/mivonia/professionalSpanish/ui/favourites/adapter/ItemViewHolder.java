/*
 * Holds the views of one favourites row. They are looked up once by id from the inflated row
 * layout, so each rebind only sets text, icons, visibility and listeners. Through the drag-helper
 * hooks, a row being swiped or dragged gets a white background. Clearing the selection does
 * nothing, so the background stays as it was.
 */
package com.mivonia.professionalSpanish.ui.favourites.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.ui.helper.ItemTouchHelperViewHolder;

public class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
    TextView mResources;
    TextView mFavoriteHiphan;
    TextView mTopicName;
    TextView mCategoryname;
    ImageView mfavoriteicon;
    TextView tvUndo;
    ImageView mpin;
    LinearLayout mLlShortCuts;

    public ItemViewHolder(View itemView) {
        super(itemView);

        // findViewById returns null for an id the row layout lacks, so the adapter depends on
        // fav_resource_item_row containing all of these ids.
        mResources = itemView.findViewById(R.id.mResources);
        mFavoriteHiphan = itemView.findViewById(R.id.mFavoriteHiphan);
        mTopicName = itemView.findViewById(R.id.mFavoriteTopicName);
        mCategoryname = itemView.findViewById(R.id.mFavouriteCategoryName);
        mfavoriteicon = itemView.findViewById(R.id.mFavorite_icon);
        tvUndo = itemView.findViewById(R.id.tvFirUndo);
        mpin = itemView.findViewById(R.id.mpin);
        mLlShortCuts=itemView.findViewById(R.id.mLlShortCuts);
    }
    @Override
    public void onItemSelected() {
        itemView.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void onItemClear() {
    }
}
