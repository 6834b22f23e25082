/*
 * Adapts the shared favourites list to news entries. The base adapter draws rows, toggles
 * shortcuts and runs the confirmed delete. This subclass supplies the row label, what a tap opens,
 * how the remembered detail arguments are cleared, and which stored lists are rewritten after a
 * delete. A tap records the tapped index and "NewsFavorite" in storage, then stacks a NewsDetail
 * screen over the container, with the row's URL and name as arguments.
 */
package com.mivonia.professionalSpanish.ui.favourites.adapter;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.ui.favourites.FavNewsFragment;
import com.mivonia.professionalSpanish.ui.news.NewsDetail;

import java.util.List;

public class FavoriteNewsAdapter extends FavouriteRecyclerAdapter {
    public FavoriteNewsAdapter(FragmentActivity context, FavNewsFragment favNewsFragment, List<String> itemList, List<String> urlList, List<String> categoryList, boolean pin) {
        super(context, favNewsFragment, itemList, urlList, categoryList, pin);
    }

    @Override
    protected String getTitle() {
        return getContext().getString(R.string.newsAndCommentry);
    }

    @Override
    protected View.OnClickListener getShortcutsClickListener(final RecyclerView.ViewHolder holder) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not when the row was bound, so a row
                // that shifted after an earlier delete still opens its own entry.
                int position = holder.getAdapterPosition();
                setPosition(position);
                mStore.setInt("visited", position);
                mStore.setString("HomeFav", "NewsFavorite");
                NewsDetail newsDetailFragment = new NewsDetail();
                String newsurl = urlList.get(position);
                Bundle bundleFav = new Bundle();
                FavNewsFragment.FavNewsFragmentBundle.getInstance().setBundle(bundleFav);
                bundleFav.putSerializable("mediaResponse", newsurl);
                bundleFav.putSerializable("mediaName", itemList.get(position));
                newsDetailFragment.setArguments(bundleFav);

                // Using add rather than replace keeps the favourites screen under the detail, and
                // the back-stack entry lets Back return to it.
                getContext().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, newsDetailFragment).addToBackStack("favoriteNewsFragment").commit();
            }
        };
    }

    @Override
    protected void clearFragmentBundle() {
        FavNewsFragment.FavNewsFragmentBundle.getInstance().setBundle(null);
    }

    @Override
    protected void updateStoreOnDismiss() {
        // The base has already removed the same index from all three lists, so saving them
        // together keeps names, URLs and categories aligned by position.
        mStore.putListString("newsTopicUrl_fav", urlList);
        mStore.putListString("newsTopicName_fav", itemList);
        mStore.putListString("newsCategoryName_fav", categoryList);
    }
}
