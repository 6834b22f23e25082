/*
 * Lists favourite news items and reopens the last viewed one in a NewsDetail screen from the Next
 * button. configureViews reads three stored lists and publishes the item count to
 * HomeActivityBundle. It then binds a RecyclerView with an ItemTouchHelper, or shows an
 * empty-state message. FavNewsFragmentBundle keeps the last favourite's arguments across
 * instances. When present, Next is shown, and onNextPressed tags the bundle with "favorite_page"
 * before opening NewsDetail. Without it, Next goes to About when the base class's nextFragment
 * names the About screen.
 */
package com.mivonia.professionalSpanish.ui.favourites;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.common.BaseFragment;
import com.mivonia.professionalSpanish.ui.favourites.adapter.FavoriteNewsAdapter;
import com.mivonia.professionalSpanish.ui.helper.SimpleItemTouchHelperCallback;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.ui.news.NewsDetail;

import java.util.List;

public class FavNewsFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fav_medicaltopics;
    }

    @Override
    public ImageView getIvBmNext() {
        return ivBmNext;
    }

    @Override
    protected void configureViews(View rootView) {
        ImageView mImageView = rootView.findViewById(R.id.mImResImg);
        mImageView.setImageResource(R.drawable.icon_folder_topics_gray_96dp);

        List<String> newsCategoryName = mStore.getListString("newsCategoryName_fav");
        List<String> newsTopicName = mStore.getListString("newsTopicName_fav");
        List<String> newsTopicUrl = mStore.getListString("newsTopicUrl_fav");

        // The published count comes from the topic-name list.
        HomeActivity.HomeActivityBundle.getInstance().setCount(newsTopicName.size());

        // The category list decides the empty case. With no categories, the list container is
        // hidden and the news no-items text is shown.
        if (newsCategoryName.size() != 0) {
            try {
                FavoriteNewsAdapter mFavNewsAdapter = new FavoriteNewsAdapter(getActivity(), this, newsTopicName, newsTopicUrl, newsCategoryName, false);
                RecyclerView mFavNewsList = rootView.findViewById(R.id.listview);
                // The callback routes row gestures to the adapter once the helper is attached to
                // this RecyclerView.
                ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mFavNewsAdapter);
                ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callback);
                mItemTouchHelper.attachToRecyclerView(mFavNewsList);
                mFavNewsList.setLayoutManager(new LinearLayoutManager(getActivity()));
                mFavNewsList.setAdapter(mFavNewsAdapter);
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
        } else {
            LinearLayout layoutfav = rootView.findViewById(R.id.Listview_fav);
            layoutfav.setVisibility(View.GONE);
            LinearLayout mFavList = rootView.findViewById(R.id.mLFavList);
            TextView selectedFavItem = rootView.findViewById(R.id.selecteditem);
            mFavList.setVisibility(View.VISIBLE);
            selectedFavItem.setText(getString(R.string.no_items_found_news));
        }
        // The Next arrow appears only while a previous news favourite is held.
        if (FavNewsFragmentBundle.getInstance().getBundle() != null) {
            ivBmNext.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A single instance created eagerly; its Bundle persists for the process, independent of this
     * fragment's lifecycle.
     */
    public static class FavNewsFragmentBundle {

        private static final FavNewsFragmentBundle instance = new FavNewsFragmentBundle();
        private Bundle bundle = null;

        public static FavNewsFragmentBundle getInstance() {
            return instance;
        }

        private FavNewsFragmentBundle() {
        }

        public Bundle getBundle() {
            return bundle;
        }

        public void setBundle(Bundle bundle) {
            this.bundle = bundle;
        }
    }


    @Override
    protected void onNextPressed() {

        if (FavNewsFragmentBundle.getInstance().getBundle() != null) {
            // The page tag is written into the held bundle, so NewsDetail receives it, and it
            // remains on the bundle for later reopenings.
            FavNewsFragmentBundle.getInstance().getBundle().putString("favorite_page", "favoriteNewsFragment");
            NewsDetail mFavDetailFragment = new NewsDetail();
            mFavDetailFragment.setArguments(FavNewsFragmentBundle.getInstance().getBundle());
            // Uses an empty tag, with "favoriteNewsFragment" as the back-stack name.
            addFragment(mFavDetailFragment, "", "favoriteNewsFragment");
        } else if (nextFragment.equals("AboutHomeFragment")) {
            goToAbout("homeFragment1");
        }

    }

    @Override
    protected void onPreviousPressed() {
        // Goes back only when the stack has an entry, and logs any failure while doing so.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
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
            // After About, shows the news-favourites title when the parent was the generic
            // favourites screen, otherwise the parent's title. The flag reset before it makes this
            // a one-time step per About visit.
            if (getString(R.string.favourites).equalsIgnoreCase(getParentTitle()))
                setAppbarText(getString(R.string.newsfavorites));
            else
                setAppbarText(getParentTitle());
        } else {
            super.resetParentTitle();
        }
    }

    @Override
    protected void resetParentTitleFromAbout(TextView mTvAppbar) {
        mTvAppbar.setText(getString(R.string.favourites));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume sets this screen's own news-favourites title.
        setAppbarText(R.string.newsfavorites);
    }
}
