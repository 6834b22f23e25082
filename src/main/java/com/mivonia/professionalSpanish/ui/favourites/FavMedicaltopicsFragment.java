/*
 * Lists favourite medical topics and routes the Next button to either a symptoms subtopic screen
 * or a topic screen. configureViews replaces the About button's click handler and reads four
 * stored lists. It publishes their count, then binds a RecyclerView with an ItemTouchHelper or
 * shows an empty-state message. FavMedicaltopicsFragmentBundle holds the last opened favourite's
 * arguments across instances. onNextPressed tags those arguments with "favorite_page" and picks
 * the destination from the store's "NextFavorite" value. The local next field records an About
 * visit, so Next can return to About when no favourite is held.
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
import com.mivonia.professionalSpanish.ui.favourites.adapter.FavoriteMedicalTopicsAdapter;
import com.mivonia.professionalSpanish.ui.helper.SimpleItemTouchHelperCallback;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.ui.medicaltopics.TopicsFragment;
import com.mivonia.professionalSpanish.ui.resources.SymtomsSubTopicFragment;

import java.util.List;

public class FavMedicaltopicsFragment extends BaseFragment {

    /**
     * Only the About click handler sets this, to "AboutHomeFragment". onNextPressed checks this
     * field, where the other favourites screens check nextFragment.
     */
    private String next = "";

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
        // Replaces the About handler: it navigates to About, marks next, and drops the held
        // favourite, so the following Next press goes back to About.
        getAboutButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToAbout("homeFragment1");
                next = "AboutHomeFragment";
                FavMedicaltopicsFragmentBundle.getInstance().setBundle(null);
            }
        });
        // A failure while setting the icon is logged, so the list still gets bound.
        try {
            ImageView mImageView = rootView.findViewById(R.id.mImResImg);
            mImageView.setImageResource(R.drawable.icon_folder_topics_gray_96dp);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
        List<String> medicalTopicName = mStore.getListString("medicalTopicName_fav");
        List<String> medicalTopicUrl = mStore.getListString("medicalTopicUrl_fav");
        List<String> medicalSectionName = mStore.getListString("medicalSectionName_fav");
        List<String> medicalChapterName = mStore.getListString("medicalChapterName_fav");

        // The published count is the number of saved topic names, zero included.
        HomeActivity.HomeActivityBundle.getInstance().setCount(medicalTopicName.size());

        // With no saved names, the list container is hidden and the topics no-items text is shown.
        if (medicalTopicName.size() != 0) {
            try {
                FavoriteMedicalTopicsAdapter mFavMedicalTopicAdapter = new FavoriteMedicalTopicsAdapter(getActivity(), this, medicalTopicName, medicalTopicUrl, medicalSectionName, medicalChapterName, false);
                RecyclerView mFavMedicalTopicList = rootView.findViewById(R.id.listview);
                // The callback wraps the adapter so row gestures reach it once the helper is
                // attached to this RecyclerView.
                ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mFavMedicalTopicAdapter);
                ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callback);
                mItemTouchHelper.attachToRecyclerView(mFavMedicalTopicList);
                mFavMedicalTopicList.setLayoutManager(new LinearLayoutManager(getActivity()));
                mFavMedicalTopicList.setAdapter(mFavMedicalTopicAdapter);
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
        } else {
            LinearLayout layoutfav = rootView.findViewById(R.id.Listview_fav);
            layoutfav.setVisibility(View.GONE);
            LinearLayout mFavList = rootView.findViewById(R.id.mLFavList);
            TextView selectedFavItem = rootView.findViewById(R.id.selecteditem);
            mFavList.setVisibility(View.VISIBLE);
            selectedFavItem.setText(getString(R.string.no_items_found));
        }
        // The Next arrow appears only while a previous favourite's arguments are held.
        if (FavMedicaltopicsFragmentBundle.getInstance().getBundle() != null) {
            ivBmNext.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A process-wide single instance, so the held Bundle persists independently of this fragment's
     * lifecycle.
     */
    public static class FavMedicaltopicsFragmentBundle {

        private static final FavMedicaltopicsFragmentBundle instance = new FavMedicaltopicsFragmentBundle();
        private Bundle bundle = null;

        public static FavMedicaltopicsFragmentBundle getInstance() {
            return instance;
        }

        private FavMedicaltopicsFragmentBundle() {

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

        if (FavMedicaltopicsFragmentBundle.getInstance().getBundle() != null) {
            // The tag is written into the shared bundle itself, so it also stays on the bundle for
            // later reopenings.
            FavMedicaltopicsFragmentBundle.getInstance().getBundle().putString("favorite_page", "favoriteMedicalFragment");
            // A "Symptoms" value, in any letter case, selects the symptoms screen, which is added
            // without arguments. TopicsFragment receives the held bundle.
            if (mStore.getString("NextFavorite").equalsIgnoreCase("Symptoms")) {
                SymtomsSubTopicFragment symtomsSubTopicFragment = new SymtomsSubTopicFragment();
                try {
                    // Uses the "TopicFragment" tag and the favourites back-stack name, the same
                    // pair used for TopicsFragment below.
                    getFragmentManager().beginTransaction().add(R.id.container_fragment, symtomsSubTopicFragment, "TopicFragment").addToBackStack("favoriteMedicalFragment").commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                TopicsFragment mFavDetailFragment = new TopicsFragment();
                mFavDetailFragment.setArguments(FavMedicaltopicsFragmentBundle.getInstance().getBundle());
                addFragment(mFavDetailFragment, "TopicFragment", "favoriteMedicalFragment");
            }
        } else if (next.equals("AboutHomeFragment")) {
            goToAbout("homeFragment1");
        }
    }

    @Override
    protected void onPreviousPressed() {
        // A failure while going back is logged instead of propagating.
        try {
            getActivity().onBackPressed();
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    @Override
    protected void resetParentTitle() {
        if (mStore.getBoolean("AboutClicked")) {
            mStore.setBoolean("AboutClicked", false);
            // After About, the topics-favourites title replaces the generic favourites title;
            // otherwise the parent's title is restored. The flag is cleared first, so this runs
            // once per About visit.
            if (getString(R.string.favourites).equalsIgnoreCase(getParentTitle()))
                setAppbarText(getString(R.string.medicaltopicsfavorites));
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
        // Every resume sets this screen's own medical-topics favourites title.
        setAppbarText(R.string.medicaltopicsfavorites);
    }
}
