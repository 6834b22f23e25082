/*
 * Lists the resources the user has marked as favourite, or shows an empty-state message when there
 * are none, and can reopen one held resource through the next arrow. configureViews reads three
 * string lists from mStore, publishes the topic count to HomeActivity's shared holder, and binds a
 * FavoriteResourcesAdapter with an ItemTouchHelper to the RecyclerView. A process-wide
 * FavResourcesFragmentBundle keeps at most one Bundle between fragment instances. When it is set,
 * the next arrow is shown, and onNextPressed routes on its "next" string to the matching detail
 * fragment. Pressing About clears that Bundle, and the title overrides pick between the generic
 * favourites label and the resources-specific one.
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
import com.mivonia.professionalSpanish.common.CommonWebView;
import com.mivonia.professionalSpanish.ui.favourites.adapter.FavoriteResourcesAdapter;
import com.mivonia.professionalSpanish.ui.helper.SimpleItemTouchHelperCallback;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.ui.resources.LabValuesDetailFragment;
import com.mivonia.professionalSpanish.ui.resources.QuizzesQuestionFragment;
import com.mivonia.professionalSpanish.ui.resources.Resource3DModelDetail;
import com.mivonia.professionalSpanish.ui.resources.ResourceAudioDetailFragment;
import com.mivonia.professionalSpanish.ui.resources.ResourceImageDetail;
import com.mivonia.professionalSpanish.ui.resources.ResourceLabTestDetailFragment;
import com.mivonia.professionalSpanish.ui.resources.ResourceTableDetail;

import java.util.List;

public class FavResourcesFragment extends BaseFragment {
    /**
     * Back-stack name used by every transaction in onNextPressed, so popping the stack returns to
     * this list. The later cases pass the same text as a literal instead of the constant.
     */
    private static final String FAVOURITE_RESOURCE = "favoriteResourceFragment";


    @Override
    public ImageView getIvBmNext() {
        return ivBmNext;
    }

    @Override
    protected void configureViews(View v) {
        ImageView iv_resourcestopics = v.findViewById(R.id.mImResImg);
        iv_resourcestopics.setImageResource(R.drawable.icon_folder_resources_gray_96dp);
        // The three lists are read under separate keys and passed together to the adapter. Only
        // the topic list's size decides the published count and whether the list or the empty
        // message is shown.
        List<String> mfavorites_categories = mStore.getListString("resourceCategoryName_fav");
        List<String> mfavorites_topics = mStore.getListString("resourceTopicName_fav");
        List<String> mfavorites_links = mStore.getListString("resourceTopicUrl_fav");
        // The count is published even when it is zero, so the home screen sees an emptied
        // favourites list.
        HomeActivity.HomeActivityBundle.getInstance().setCount(mfavorites_topics.size());


        if (mfavorites_topics.size() != 0) {
            // Any exception while building the adapter or wiring the RecyclerView is logged and
            // swallowed. The screen then stays up with an unbound list instead of crashing.
            try {
                FavoriteResourcesAdapter favoriteResourcesAdapter =
                        new FavoriteResourcesAdapter(getActivity(), FavResourcesFragment.this, mfavorites_topics, mfavorites_links, mfavorites_categories, false);

                RecyclerView listview_favorites = v.findViewById(R.id.listview);
                // The callback wraps the adapter, so row gestures detected by ItemTouchHelper are
                // forwarded to the adapter.
                ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(favoriteResourcesAdapter);
                ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
                touchHelper.attachToRecyclerView(listview_favorites);
                listview_favorites.setLayoutManager(new LinearLayoutManager(getActivity()));
                // Same view id as listview_favorites, so this is the same RecyclerView that
                // already has the touch helper and layout manager.
                RecyclerView resourceList = v.findViewById(R.id.listview);
                resourceList.setAdapter(favoriteResourcesAdapter);

            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
        } else {
            // Empty case: hide the list container and show the message layout in its place.
            LinearLayout layoutfav = v.findViewById(R.id.Listview_fav);
            layoutfav.setVisibility(View.GONE);
            LinearLayout layoutfavlist = v.findViewById(R.id.mLFavList);
            TextView textView = v.findViewById(R.id.selecteditem);
            layoutfavlist.setVisibility(View.VISIBLE);
            textView.setText(getString(R.string.no_items_found_resource));
        }
        // The arrow is only ever made visible here; with no held Bundle it keeps whatever
        // visibility the layout or base class gave it.
        if (FavResourcesFragmentBundle.getInstance().getBundle() != null) {
            ivBmNext.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onAboutPressed() {
        super.onAboutPressed();
        // Dropping the held Bundle after About means the next configureViews will not reveal the
        // arrow, and onNextPressed falls through to the About branch.
        FavResourcesFragmentBundle.getInstance().setBundle(null);
    }

    @Override
    protected void onNextPressed() {
        // Example: a held Bundle with "next" = "Tables" gets "favorite_page" stamped into it, then
        // becomes the arguments of a new ResourceTableDetail. That fragment is added over
        // container_fragment under this screen's back-stack name.
        if (FavResourcesFragmentBundle.getInstance().getBundle() != null) {
            String fromfrag = FavResourcesFragmentBundle.getInstance().getBundle().getString("next");
            // This writes into the shared Bundle itself, before it is handed on as arguments, so
            // the key stays in the holder for later presses too.
            FavResourcesFragmentBundle.getInstance().getBundle().putString("favorite_page", FAVOURITE_RESOURCE);
            if (fromfrag != null) {
                Bundle bundle = FavResourcesFragmentBundle.getInstance().getBundle();
                // Keys are matched exactly and case-sensitively. A missing "next" skips the
                // switch, and an unknown value hits the empty default, so the press does nothing.
                switch (fromfrag) {
                    case "Abbreviations":
                        final CommonWebView abbrevFragment = new CommonWebView();
                        abbrevFragment.setArguments(bundle);
                        try {
                            // add rather than replace leaves this fragment in the container
                            // beneath the new one, so back reveals it unchanged.
                            getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(FAVOURITE_RESOURCE)
                                    .add(R.id.container_fragment, abbrevFragment, "AbbrevationsFragment").commit();
                        } catch (Exception e) {
                            Log.w("EXCEPTION", e);
                        }
                        break;

                    case "ResourceImageDetail":
                        ResourceImageDetail resourceImageDetail = new ResourceImageDetail();
                        resourceImageDetail.setArguments(bundle);
                        // Unlike the cases wrapped in try, an exception thrown while committing
                        // this transaction reaches the caller.
                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, resourceImageDetail)
                                .addToBackStack(FAVOURITE_RESOURCE).commit();
                        break;
                    case "Tables":
                        ResourceTableDetail resourceTableDetail = new ResourceTableDetail();
                        resourceTableDetail.setArguments(bundle);
                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, resourceTableDetail)
                                .addToBackStack(FAVOURITE_RESOURCE).commit();
                        break;
                    case "Audios":
                        try {
                            ResourceAudioDetailFragment resourceAudioDetail = new ResourceAudioDetailFragment();
                            resourceAudioDetail.setArguments(bundle);
                            getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(FAVOURITE_RESOURCE)
                                    .add(R.id.container_fragment, resourceAudioDetail).commit();
                        } catch (Exception e) {
                            Log.w("EXCEPTION", e);
                        }
                        break;
                    case "LabTests":
                        ResourceLabTestDetailFragment labTestDetailFragment = new ResourceLabTestDetailFragment();
                        labTestDetailFragment.setArguments(bundle);
                        try {
                            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, labTestDetailFragment)
                                    .addToBackStack(FAVOURITE_RESOURCE).commit();
                        } catch (Exception e) {
                            Log.w("EXCEPTION", e);
                        }
                        break;

                    case "Normal Lab Values":
                        LabValuesDetailFragment labValuesDetailFragment = new LabValuesDetailFragment();
                        labValuesDetailFragment.setArguments(bundle);
                        try {
                            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, labValuesDetailFragment)
                                    .addToBackStack(FAVOURITE_RESOURCE).commit();
                        } catch (Exception e) {
                            Log.w("EXCEPTION", e);
                        }
                        break;

                    case "Conversion Tables":
                        // Conversion tables reuse the same web-view fragment as abbreviations, but
                        // it is added without a tag.
                        CommonWebView commonWebView = new CommonWebView();
                        commonWebView.setArguments(bundle);
                        try {
                            getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("favoriteResourceFragment").add(R.id.container_fragment, commonWebView).commit();
                        } catch (Exception e) {
                            Log.w("EXCEPTION", e);
                        }
                        break;

                    case "FavoriteMedicalWebViewFragment":
                        FavoriteMedicalWebViewFragment favoriteMedicalWebViewFragment = new FavoriteMedicalWebViewFragment();
                        favoriteMedicalWebViewFragment.setArguments(bundle);
                        // The tag lets this fragment be looked up later by findFragmentByTag.
                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, favoriteMedicalWebViewFragment, "FavoriteMedicalWebViewFragment").addToBackStack("favoriteResourceFragment").commit();
                        break;

                    case "3D Models":
                        Resource3DModelDetail modelDetail = new Resource3DModelDetail();
                        modelDetail.setArguments(bundle);
                        try {
                            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, modelDetail)
                                    .addToBackStack("favoriteResourceFragment").commit();
                        } catch (Exception e) {
                            Log.w("EXCEPTION", e);
                        }
                        break;

                    case "QuizzesCaseStudies":
                        QuizzesQuestionFragment quizzesQuestionFragment = new QuizzesQuestionFragment();
                        quizzesQuestionFragment.setArguments(bundle);
                        getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("favoriteResourceFragment").add(R.id.container_fragment, quizzesQuestionFragment, "QuizzesQuestionFragment").commit();
                        break;
                    default:
                }
            }
        } else if (nextFragment.equals("AboutHomeFragment")) {
            goToAbout("homeFragment1");
        }
    }

    @Override
    protected void onPreviousPressed() {
        // On an empty back stack the press does nothing, instead of letting onBackPressed act on
        // the activity.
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
        // The AboutClicked flag is consumed here, so this restore runs once per About visit. If
        // the parent title is the generic favourites label, the resources-specific label is shown
        // instead.
        if (mStore.getBoolean("AboutClicked")) {
            mStore.setBoolean("AboutClicked", false);
            if (getString(R.string.favourites).equalsIgnoreCase(getParentTitle())) {
                setAppbarText(getString(R.string.resources_fav));
            } else {
                setAppbarText(getParentTitle());
            }
        } else {
            super.resetParentTitle();
        }
    }

    @Override
    protected void resetParentTitleFromAbout(TextView textView) {
        // Both TextView overloads set the generic favourites label, whereas onResume shows the
        // resources-specific one.
        textView.setText(getString(R.string.favourites));
    }

    @Override
    protected void resetParentTitle(TextView textView) {
        textView.setText(getString(R.string.favourites));
    }

    @Override
    public void onResume() {
        super.onResume();
        TextView textView = getAppbarTextView();
        // getAppbarTextView can return null, so the title is only set when the view exists.
        if (textView != null) {
            textView.setText(R.string.resources_fav);
        }
    }

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_fav_medicaltopics;
    }

    /**
     * Eagerly created singleton holding a single Bundle that outlives fragment instances within
     * the process. Null means there is no resource to reopen, and every write replaces the
     * previous value.
     */
    public static class FavResourcesFragmentBundle {
        private static final FavResourcesFragmentBundle instance = new FavResourcesFragmentBundle();
        private Bundle bundle = null;

        private FavResourcesFragmentBundle() {
        }

        public static FavResourcesFragmentBundle getInstance() {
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
