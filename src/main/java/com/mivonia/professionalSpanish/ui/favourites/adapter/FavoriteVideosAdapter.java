/*
 * Adapts the shared favourites list to videos, reusing the base adapter's rows, shortcut toggle
 * and delete flow. A tap stores the tapped index and "VideosFavorite". It builds a bundle with the
 * URL under two keys plus the row name, registers that bundle with the video bundle holder and
 * tags the tapped view with it. It then stacks a VideoPlayFragment over the container, taking its
 * arguments from the holder. After a delete, the category, name and URL lists are saved back under
 * video keys.
 */
package com.mivonia.professionalSpanish.ui.favourites.adapter;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.ui.favourites.FavVideosFragment;
import com.mivonia.professionalSpanish.ui.video.VideoPlayFragment;

import java.util.List;

public class FavoriteVideosAdapter extends FavouriteRecyclerAdapter {

    public FavoriteVideosAdapter(FragmentActivity context, FavVideosFragment favVideosFragment, List<String> itemList, List<String> urlList, List<String> categoryList, boolean pin) {
        super(context, favVideosFragment, itemList, urlList, categoryList, pin);
    }

    @Override
    protected String getTitle() {
        return getContext().getString(R.string.videos);
    }

    @Override
    protected View.OnClickListener getShortcutsClickListener(final RecyclerView.ViewHolder holder) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                setPosition(position);
                mStore.setInt("visited",position);
                mStore.setString("HomeFav","VideosFavorite");
                String videoUrl=urlList.get(position);
                Bundle bundlefav=new Bundle();
                FavVideosFragment.FavVideosFragmentBundle.getInstance().setBundle(bundlefav);
                bundlefav.putString("mVideoURL", videoUrl);
                // The URL is stored under both "mVideoURL" and "path", so a reader using either
                // key finds it.
                bundlefav.putString( "path", videoUrl);
                bundlefav.putString("videoResponse",itemList.get(position));
                v.setTag(bundlefav);
                VideoPlayFragment videoPlayFragment = new VideoPlayFragment();
                // The arguments are read back from the holder rather than from the local bundle,
                // so the player gets whatever the holder returns right after setBundle.
                videoPlayFragment.setArguments(FavVideosFragment.FavVideosFragmentBundle.getInstance().getBundle());
                getContext().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, videoPlayFragment).addToBackStack("favoriteVideoFragment").commit();
            }
        };
    }

    @Override
    protected void clearFragmentBundle() {
        FavVideosFragment.FavVideosFragmentBundle.getInstance().setBundle(null);
    }

    @Override
    protected void updateStoreOnDismiss() {
        mStore.putListString("videosCategoryName_fav",categoryList);
        mStore.putListString("videosTopicName_fav",itemList);
        mStore.putListString("videosTopicUrl_fav",urlList);
    }
}
