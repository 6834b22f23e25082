/*
 * Lists the calculators the user saved as favourites and reopens the last viewed one from the Next
 * button. configureViews reads three stored string lists and publishes their count to
 * HomeActivityBundle. It then binds a RecyclerView with an ItemTouchHelper, or shows an
 * empty-state message. FavCalculatorsFragmentBundle holds the last favourite's arguments for the
 * whole process. When it is set, Next is shown and onNextPressed opens a CalculatorWebViewFragment
 * with those arguments. onAboutPressed clears it, so after About, Next follows the About path
 * instead.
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
import com.mivonia.professionalSpanish.ui.calculator.CalculatorWebViewFragment;
import com.mivonia.professionalSpanish.ui.favourites.adapter.FavoriteCalculatorsAdapter;
import com.mivonia.professionalSpanish.ui.helper.SimpleItemTouchHelperCallback;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;

import java.util.List;

public class FavCalculatorsFragment extends BaseFragment {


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
        mImageView.setImageResource(R.drawable.icon_folder_calculator_gray_96dp);

        // Read together and handed to the adapter as name, URL and category lists.
        List<String> calculatorsCategoryName = mStore.getListString("calculatorsCategoryName_fav");
        List<String> calculatorTopicName = mStore.getListString("calculatorsTopicName_fav");
        List<String> calculatorTopicUrl = mStore.getListString("calculatorsTopicUrl_fav");

        // Publishes the count to the shared HomeActivityBundle, including zero when nothing is
        // saved.
        HomeActivity.HomeActivityBundle.getInstance().setCount(calculatorTopicName.size());

        // The topic-name list decides the empty case. With zero names, the list container is
        // hidden and the clinical no-items text is shown.
        if (calculatorTopicName.size() != 0) {
            try {
                FavoriteCalculatorsAdapter mFavCalculatorAdapter = new FavoriteCalculatorsAdapter(getActivity(), this, calculatorTopicName, calculatorTopicUrl, calculatorsCategoryName, false);
                RecyclerView mFavCalculatorList = rootView.findViewById(R.id.listview);
                // The callback wraps the adapter so that row gestures reach it. The helper must be
                // attached to this RecyclerView for those gestures to fire.
                ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mFavCalculatorAdapter);
                ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callback);
                mItemTouchHelper.attachToRecyclerView(mFavCalculatorList);
                mFavCalculatorList.setLayoutManager(new LinearLayoutManager(getActivity()));
                mFavCalculatorList.setAdapter(mFavCalculatorAdapter);
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
        } else {
            LinearLayout layoutfav = rootView.findViewById(R.id.Listview_fav);
            layoutfav.setVisibility(View.GONE);
            LinearLayout mFavList = rootView.findViewById(R.id.mLFavList);
            TextView selectedFavItem = rootView.findViewById(R.id.selecteditem);
            mFavList.setVisibility(View.VISIBLE);
            selectedFavItem.setText(getString(R.string.no_items_found_clinical));
        }
        // The Next arrow is shown only while a previous favourite's arguments are still held.
        if (FavCalculatorsFragmentBundle.getInstance().getBundle() != null) {
            ivBmNext.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onAboutPressed() {
        super.onAboutPressed();
        // Clearing after About makes the next Next press skip the detail branch and take the About
        // branch.
        FavCalculatorsFragmentBundle.getInstance().setBundle(null);
    }

    /**
     * A single instance created eagerly for the whole process, so the stored Bundle outlives this
     * fragment and its recreation.
     */
    public static class FavCalculatorsFragmentBundle {

        private static final FavCalculatorsFragmentBundle instance = new FavCalculatorsFragmentBundle();
        private Bundle bundle = null;

        public static FavCalculatorsFragmentBundle getInstance() {
            return instance;
        }

        private FavCalculatorsFragmentBundle() {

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

        if (FavCalculatorsFragmentBundle.getInstance().getBundle() != null) {
            CalculatorWebViewFragment mFavDetailFragment = new CalculatorWebViewFragment();
            mFavDetailFragment.setArguments(FavCalculatorsFragmentBundle.getInstance().getBundle());
            // Uses an empty tag, with "favoriteCalculatorFragment" as the back-stack name.
            addFragment(mFavDetailFragment, "", "favoriteCalculatorFragment");
        } else if (nextFragment.equals("AboutHomeFragment")) {
            goToAbout("favoriteCalculatorFragment");
        }
    }

    @Override
    protected void onPreviousPressed() {
        getActivity().onBackPressed();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // On detach, records this fragment's tag as the next fragment in the shared home state.
        HomeActivity.HomeActivityBundle.getInstance().setNextFragment(getTag());
    }

    /**
     * After About: clears the flag, then restores the favourites-calculators title, or the
     * parent title when the parent is not the generic favourites screen. Otherwise the parent's
     * title is restored.
     */
    @Override
    protected void resetParentTitle() {
        if (mStore.getBoolean("AboutClicked")) {
            mStore.setBoolean("AboutClicked", false);
            if (getAppbarTextView() != null) {
                if (getString(R.string.favourites).equalsIgnoreCase(getParentTitle()))
                    setAppbarText(getString(R.string.calculators_fav));
                else
                    setAppbarText(getParentTitle());
            }
        } else {
            super.resetParentTitle();
        }
    }

    @Override
    protected void resetParentTitleFromAbout(TextView mTvAppbar) {
        mTvAppbar.setText(R.string.favourites);
    }

    /**
     * Like resetParentTitleFromAbout, this resets the bar to the generic favourites title.
     */
    @Override
    protected void resetParentTitle(TextView mTvAppbar) {
        mTvAppbar.setText(R.string.favourites);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume sets this screen's own favourites-calculators title.
        setAppbarText(R.string.calculators_fav);
    }
}
