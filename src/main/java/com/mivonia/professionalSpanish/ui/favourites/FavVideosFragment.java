/*
 * Lists the user's favourite videos, or shows an empty-state message, and can resume one held
 * video through the next arrow. It follows the same pattern as the resources screen, but reads
 * "videos…" keys from mStore and binds a FavoriteVideosAdapter. Its own FavVideosFragmentBundle
 * singleton holds the Bundle that reveals the arrow and feeds VideoPlayFragment. onNextPressed
 * only opens the player when VideoUtils reports the file as present or the device is online.
 */
package com.mivonia.professionalSpanish.ui.favourites;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.common.BaseFragment;
import com.mivonia.professionalSpanish.services.ConnectionDetector;
import com.mivonia.professionalSpanish.ui.favourites.adapter.FavoriteVideosAdapter;
import com.mivonia.professionalSpanish.ui.helper.SimpleItemTouchHelperCallback;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.ui.video.VideoPlayFragment;
import com.mivonia.professionalSpanish.utils.VideoUtils;

import java.util.List;
import java.util.Objects;

public class FavVideosFragment extends BaseFragment {

    private static final String FAVOURITE_VIDEOS = "favoriteVideosFragment";


    @Override
    public ImageView getIvBmNext() {
        return ivBmNext;
    }

    @Override
    protected void configureViews(View v) {
        ImageView mImageView = v.findViewById(R.id.mImResImg);
        mImageView.setImageResource(R.drawable.icon_folder_video_gray_96dp);
        List<String> favorites_categories = mStore.getListString("videosCategoryName_fav");
        List<String> favorites_topics = mStore.getListString("videosTopicName_fav");
        // Passed together to the adapter; the topic list alone sets the published count and
        // decides between the list and the empty message.
        List<String> favorites_links = mStore.getListString("videosTopicUrl_fav");
        HomeActivity.HomeActivityBundle.getInstance().setCount(favorites_topics.size());

        if (favorites_topics.size() != 0) {
            // Setup failures are logged and swallowed, leaving the list unbound.
            try {
                FavoriteVideosAdapter favoriteVideosAdapter =
                        new FavoriteVideosAdapter(getActivity(), FavVideosFragment.this, favorites_topics, favorites_links, favorites_categories, false);
                RecyclerView listview_favorites = v.findViewById(R.id.listview);
                ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(favoriteVideosAdapter);
                ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
                touchHelper.attachToRecyclerView(listview_favorites);
                listview_favorites.setLayoutManager(new LinearLayoutManager(getActivity()));
                // Same id, so this is the RecyclerView already wired to the touch helper.
                RecyclerView videoList = v.findViewById(R.id.listview);
                videoList.setAdapter(favoriteVideosAdapter);

            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
        } else {
            LinearLayout layoutfav = v.findViewById(R.id.Listview_fav);
            layoutfav.setVisibility(View.GONE);
            LinearLayout layoutfavlist = v.findViewById(R.id.mLFavList);
            TextView textView = v.findViewById(R.id.selecteditem);
            layoutfavlist.setVisibility(View.VISIBLE);
            textView.setText(getString(R.string.no_items_found_video));
        }

        // Separate holder from the resources screen, so each favourites tab keeps its own pending
        // item.
        if (FavVideosFragmentBundle.getInstance().getBundle() != null) {
            ivBmNext.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onNextPressed() {
        Bundle bundle;
        if (FavVideosFragmentBundle.getInstance().getBundle() != null) {
            bundle = FavVideosFragmentBundle.getInstance().getBundle();
            String videoFileName = bundle.getString("videoResponse");
            // requireNonNull throws if the fragment is no longer attached to an activity.
            ConnectionDetector cd = new ConnectionDetector(Objects.requireNonNull(getActivity()).getApplicationContext());
            boolean isInternetPresent = cd.isConnectingToInternet();
            // VideoUtils reports existence as a string compared with "false". The press is blocked
            // only when both hold: not stored locally and offline. A local file plays offline, and
            // a missing file proceeds when a connection is present.
            if (VideoUtils.checkVideoFileExist(videoFileName).equals("false") && !isInternetPresent) {  // if the video is not downloaded and also if the internet is not connected display a message to connect to internet
                Toast.makeText(getActivity(), R.string.turnOnInternet, Toast.LENGTH_LONG).show();
                // The arrow is hidden but the held Bundle is kept, so the next configureViews
                // shows it again.
                ivBmNext.setVisibility(View.GONE);
            } else {
                VideoPlayFragment playfragment = new VideoPlayFragment();
                playfragment.setArguments(FavVideosFragmentBundle.getInstance().getBundle());
                // The player is handed to the base-class helper with this screen's back-stack
                // name.
                addFragment(playfragment, "", FAVOURITE_VIDEOS);
            }
        } else if (nextFragment.equals("AboutHomeFragment")) {
            goToAbout("homeFragment1");
        }
    }

    @Override
    protected void onPreviousPressed() {
        if (Objects.requireNonNull(getActivity()).getSupportFragmentManager().getBackStackEntryCount() > 0) {
            try {
                getActivity().onBackPressed();
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
        }
    }

    @Override
    protected void resetParentTitle() {
        if (mStore.getBoolean("AboutClicked")) {
            mStore.setBoolean("AboutClicked", false);
            if (getString(R.string.favourites).equalsIgnoreCase(getParentTitle())) {
                // Same restore as the resources screen, but with the video favourites label.
                setAppbarText(R.string.videofavorites);
            } else {
                setAppbarText(getParentTitle());
            }
        } else {
            super.resetParentTitle();
        }
    }

    @Override
    protected void resetParentTitleFromAbout(TextView textView) {
        textView.setText(R.string.favourites);
    }

    @Override
    protected void resetParentTitle(TextView textView) {
        textView.setText(R.string.favourites);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The video label is reapplied on every resume, overriding any title left by a screen
        // popped from the back stack.
        setAppbarText(R.string.videofavorites);
    }

    @Override
    protected int getLayoutId() {

        // Same layout as the resources favourites screen, so the view ids used in configureViews
        // match.
        return R.layout.fragment_fav_medicaltopics;
    }

    /**
     * Eager singleton; holds null until some caller stores a video Bundle, and it is never cleared
     * in this class.
     */
    public static class FavVideosFragmentBundle {
        private static final FavVideosFragmentBundle instance = new FavVideosFragmentBundle();
        private Bundle bundle = null;

        private FavVideosFragmentBundle() {
        }

        public static FavVideosFragmentBundle getInstance() {
            return instance;
        }

        public Bundle getBundle() {
            return bundle;
        }

        public void setBundle(Bundle bundle) {
            this.bundle = bundle;
        }
    }

}
