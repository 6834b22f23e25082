/*
 * Runs the favourites screen: a draggable shortcut list, five category rows with counts read from
 * the store, and next, previous and About buttons that add screens on top of this one. Navigation
 * state lives in the process-wide FavoritesFragmentBundle singleton, so it outlives any single
 * fragment instance. That state is a detail-screen bundle, a target screen name and the last
 * opened category. configureViews loads the name from the fragment's "nextFragment" argument,
 * wires the list and rows, and decides whether the next button shows. Row clicks record a
 * category, onAboutPressed records the About screen, onPreviousPressed clears the bundle and name
 * while popping, and onNextPressed replays the bundle first, then the category, then About.
 */
package com.mivonia.professionalSpanish.ui.favourites;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.common.BaseFragment;
import com.mivonia.professionalSpanish.common.CommonWebView;
import com.mivonia.professionalSpanish.ui.about.AboutHomeFragment;
import com.mivonia.professionalSpanish.ui.calculator.CalculatorWebViewFragment;
import com.mivonia.professionalSpanish.ui.favourites.adapter.RecyclerListAdapter;
import com.mivonia.professionalSpanish.ui.helper.OnStartDragListener;
import com.mivonia.professionalSpanish.ui.helper.SimpleItemTouchHelperCallback;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.ui.medicaltopics.TopicsFragment;
import com.mivonia.professionalSpanish.ui.news.NewsDetail;
import com.mivonia.professionalSpanish.ui.resources.LabValuesDetailFragment;
import com.mivonia.professionalSpanish.ui.resources.QuizzesQuestionFragment;
import com.mivonia.professionalSpanish.ui.resources.Resource3DModelDetail;
import com.mivonia.professionalSpanish.ui.resources.ResourceAudioDetailFragment;
import com.mivonia.professionalSpanish.ui.resources.ResourceImageDetail;
import com.mivonia.professionalSpanish.ui.resources.ResourceLabTestDetailFragment;
import com.mivonia.professionalSpanish.ui.resources.ResourceTableDetail;
import com.mivonia.professionalSpanish.ui.resources.SymtomsSubTopicFragment;
import com.mivonia.professionalSpanish.ui.video.VideoPlayFragment;
import com.mivonia.professionalSpanish.utils.MyLinearLayoutManager;

import java.util.List;

/**
 * Implementing OnStartDragListener lets the adapter, which receives this fragment in its
 * constructor, ask for a row drag through onStartDrag.
 */
public class FavoritesFragment extends BaseFragment implements OnStartDragListener {

    /**
     * Built and attached to the list in configureViews; it stays null until then, or if that setup
     * throws.
     */
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Stored under the store key "Home" before onNextPressed replays a detail screen.
     */
    private static final String HOMEPAGE = "HomePage";
    /**
     * Back stack name for every screen this fragment adds, except the About screen, which uses
     * "homeFragment1".
     */
    private static final String FAVOURITES = "favorites";
    private RecyclerListAdapter adapter;

    /**
     * Navigation state shared by all instances of this fragment. The outer class reads and writes
     * its private fields directly, so nextCategory needs no accessor.
     */
    public static class FavoritesFragmentBundle {

        /**
         * Created eagerly once per process, so the fields keep their values when the fragment is
         * destroyed and rebuilt.
         */
        private final static FavoritesFragmentBundle instance = new FavoritesFragmentBundle();
        /**
         * This file only ever sets it to null. A non-null bundle shows the next button and makes
         * onNextPressed open a detail screen with it as arguments.
         */
        private Bundle bundle = null;
        /**
         * Starts empty and is overwritten from the fragment argument in configureViews. It becomes
         * null if that argument is absent, is set to "AboutHomeFragment" by onAboutPressed, and is
         * cleared by onPreviousPressed.
         */
        private String nextFragment = "";
        /**
         * Tag of the last category row opened. Only onAboutPressed clears it; onPreviousPressed
         * leaves it, so Next can reopen the category after going back.
         */
        private String nextCategory = "";

        private FavoritesFragmentBundle() {
        }

        public static FavoritesFragmentBundle getInstance() {
            return instance;
        }

        public Bundle getBundle() {
            return bundle;
        }

        public void setBundle(Bundle bundle) {
            this.bundle = bundle;
        }

        public String getNextFragment() {
            return nextFragment;
        }

        public void setNextFragment(String nextFragment) {
            this.nextFragment = nextFragment;
        }
    }


    public static Bundle nextBundle;

    @Override
    protected int getLayoutId() {
        return R.layout.favorites_fragment;
    }

    @Override
    public ImageView getIvBmNext() {
        return ivBmNext;
    }


    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }


    @Override
    protected void configureViews(View mainView) {

        RecyclerView recyclerView = mainView.findViewById(R.id.content);
        // Runs on every view setup and replaces any name stored earlier. getArguments() must be
        // non-null; a missing "nextFragment" key stores null, which the visibility check at the
        // end treats as no target.
        FavoritesFragmentBundle.getInstance().nextFragment = getArguments().getString("nextFragment");
        // Create adapter, attach item touch helper
        try {
            // The adapter, the swipe and drag callback built on it, and the touch helper are
            // created together. A failure anywhere is logged and setup carries on with the
            // counters and buttons.
            recyclerView.setLayoutManager(new MyLinearLayoutManager(getActivity()));
            adapter = new RecyclerListAdapter(getActivity(), this, this);
            SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(adapter);

            mItemTouchHelper = new ItemTouchHelper(callback);
            mItemTouchHelper.attachToRecyclerView(recyclerView);

            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }


        // The shortcut list size is pushed to the home activity's shared count each time this view
        // is configured.
        List<String> listShortcut = mStore.getListString("medicalTopicName_shortcuts");
        HomeActivity.HomeActivityBundle.getInstance().setCount(listShortcut.size());
        RelativeLayout mRlMedicalTopics = mainView.findViewById(R.id.relativelayout1);

        RelativeLayout mRlResources = mainView.findViewById(R.id.mRlresources);
        RelativeLayout mRlCalculators = mainView.findViewById(R.id.mRlCalculators);
        RelativeLayout mRlNews = mainView.findViewById(R.id.mRlnews);
        RelativeLayout mRlVideos = mainView.findViewById(R.id.mRlVideos);

        try{
        // Each row listener follows the same steps: record the row's tag as nextCategory, drop any
        // bundle, show the next button and add the category screen.
        mRlMedicalTopics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nextCategory records the category opened so the next button can reopen it after
                // going back; the bundle is cleared so the name-based route is used.
                FavoritesFragmentBundle.getInstance().nextCategory = "FavMedicalTopicFragment";
                FavoritesFragmentBundle.getInstance().setBundle(null);
                ivBmNext.setVisibility(View.VISIBLE);
                // add rather than replace keeps this fragment under the new screen, so popping the
                // "favorites" back stack entry returns here.
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, new FavMedicaltopicsFragment(), "FavMedicalTopicFragment").addToBackStack(FAVOURITES).commit();

                // Only the medical topics row rebinds the shortcut list after opening its screen.
                adapter.notifyDataSetChanged();
            }
        });

        mRlResources.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the medical topics row, with the resources tag.
                FavoritesFragmentBundle.getInstance().nextCategory = "FavResourcesFragment";
                FavoritesFragmentBundle.getInstance().setBundle(null);
                ivBmNext.setVisibility(View.VISIBLE);
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, new FavResourcesFragment(), "FavResourcesFragment").addToBackStack(FAVOURITES).commit();
            }
        });

        mRlCalculators.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps, with the calculators tag.
                FavoritesFragmentBundle.getInstance().nextCategory = "FavCalculatorsFragment";
                FavoritesFragmentBundle.getInstance().setBundle(null);
                ivBmNext.setVisibility(View.VISIBLE);
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, new FavCalculatorsFragment(), "FavCalculatorsFragment").addToBackStack(FAVOURITES).commit();
            }
        });

        mRlNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps, with the news tag.
                FavoritesFragmentBundle.getInstance().nextCategory = "FavNewsFragment";
                FavoritesFragmentBundle.getInstance().setBundle(null);
                ivBmNext.setVisibility(View.VISIBLE);
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, new FavNewsFragment(), "FavNewsFragment").addToBackStack(FAVOURITES).commit();
            }
        });

        mRlVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps, with the videos tag. Showing the button before clearing the bundle
                // makes no difference, because both happen before the transaction.
                FavoritesFragmentBundle.getInstance().nextCategory = "FavVideosFragment";
                ivBmNext.setVisibility(View.VISIBLE);
                FavoritesFragmentBundle.getInstance().setBundle(null);
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, new FavVideosFragment(), "FavVideosFragment").addToBackStack(FAVOURITES).commit();
            }
        });

        } catch (Exception e) {
            // A failure while wiring the rows is logged, and the later rows may be left without
            // listeners.
            Log.w("EXCEPTION", e);
        }

        TextView mTMedicalCounter = mainView.findViewById(R.id.medicaltopic_count);
        TextView mTResourceCounter = mainView.findViewById(R.id.mResourceCounter);
        TextView mTCalculatorsCounter = mainView.findViewById(R.id.mCalculatorscounter);
        TextView mTNewsCounter = mainView.findViewById(R.id.mNewsCounter);
        TextView mTVideosCounter = mainView.findViewById(R.id.mVideosCounter);

        // Each favourite category keeps its names as a string list in the store; the counter shows
        // the list's size. For example, three names under "newsTopicName_fav" put "3" in the news
        // counter.
        List<String> listMTFav = mStore.getListString("medicalTopicName_fav");
        List<String> listRTFav = mStore.getListString("resourceTopicName_fav");
        List<String> listCTFav = mStore.getListString("calculatorsTopicName_fav");
        List<String> listNTFav = mStore.getListString("newsTopicName_fav");
        List<String> listVTFav = mStore.getListString("videosTopicName_fav");

        int count = listMTFav.size();
        int rcount = listRTFav.size();
        int ccount = listCTFav.size();
        int ncount = listNTFav.size();
        int vcount = listVTFav.size();

        mTMedicalCounter.setText(String.valueOf(count));
        mTResourceCounter.setText(String.valueOf(rcount));
        mTCalculatorsCounter.setText(String.valueOf(ccount));
        mTNewsCounter.setText(String.valueOf(ncount));
        mTVideosCounter.setText(String.valueOf(vcount));

        // The shortcut list is read again with the same key as above. If it is empty, the list is
        // hidden and the placeholder layout is shown instead.
        List<String> shortcutListTopics = mStore.getListString("medicalTopicName_shortcuts");
        LinearLayout mLShortcut = mainView.findViewById(R.id.mLShortcutlist);

        if (shortcutListTopics.size() != 0) {
            recyclerView.setVisibility(View.VISIBLE);
            mLShortcut.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            mLShortcut.setVisibility(View.VISIBLE);
        }

        // The next button shows if a bundle is pending or nextFragment is one of the eight listed
        // screen names. nextCategory plays no part here.
        Bundle nextBundle = FavoritesFragmentBundle.getInstance().getBundle();
        String nextFragment = FavoritesFragmentBundle.getInstance().nextFragment;

        // Example: nextFragment "FavNewsFragment" with no bundle shows the button. A null or empty
        // name, or an unlisted one such as "NewsFragment", falls through to hide it.
        if ((nextBundle != null) || (nextFragment != null && !nextFragment.equals("") && (nextFragment.equals("HomeFragment") || nextFragment.equals("FavMedicalTopicFragment")
                || nextFragment.equals("FavCalculatorsFragment") || nextFragment.equals("FavResourcesFragment") || nextFragment.equals("FavVideosFragment") || nextFragment.equals("FavNewsFragment") || nextFragment.equals("FavoriteFragment") || nextFragment.equals("AboutHomeFragment")))) {
            ivBmNext.setVisibility(View.VISIBLE);
            return;
        }
        // Reached only when neither a bundle nor a recognised name is pending.
        ivBmNext.setVisibility(View.GONE);


    }

    @Override
    protected void onAboutPressed() {
        // Clearing the bundle and the last category first makes the next button reopen About
        // instead of replaying a detail or category screen.
        FavoritesFragmentBundle.getInstance().setBundle(null);
        FavoritesFragmentBundle.getInstance().nextCategory = "";
        ivBmNext.setVisibility(View.VISIBLE);
        AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
        Bundle aboutBundle = new Bundle();
        // The previous nextFragment is copied into About's arguments before it is overwritten.
        // Reversing these two steps would hand About its own name.
        aboutBundle.putString("nextFragment", FavoritesFragmentBundle.getInstance().nextFragment);
        FavoritesFragmentBundle.getInstance().nextFragment = "AboutHomeFragment";
        aboutHomeFragment.setArguments(aboutBundle);
        // About goes on the back stack as "homeFragment1", not "favorites", while this fragment
        // stays underneath.
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment")
                .addToBackStack("homeFragment1")
                .commit();
        ivBmNext.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onNextPressed() {
        // All three pieces of state are read up front. The branches below give the bundle
        // priority, then nextCategory, then nextFragment.
        Bundle b = FavoritesFragmentBundle.getInstance().getBundle();
        String fragName = FavoritesFragmentBundle.getInstance().nextFragment;
        String nextCategory = FavoritesFragmentBundle.getInstance().nextCategory;

        // A pending bundle means a detail screen was recorded. Its "fragmentName" string picks the
        // screen type, and the whole bundle becomes that screen's arguments.
        if (b != null) {
            ivBmNext.setVisibility(View.VISIBLE);
            String value = b.getString("fragmentName");
            // A bundle with no "fragmentName" opens nothing, though the button has already been
            // made visible.
            if (value != null) {
                // Every non-null name sets "Home" to "HomePage" here, before any branch runs, so
                // the labtest and audio branches below get it too.
                mStore.setString("Home", HOMEPAGE);
                // Both the figures and the images resource names open the image detail screen. The
                // other names are compared by exact match, in this order.
                if (value.equals(this.getString(R.string.figures)) || value.equals(this.getString(R.string.images))) {
                    ResourceImageDetail resourceImageDetail = new ResourceImageDetail();
                    resourceImageDetail.setArguments(b);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .add(R.id.container_fragment, resourceImageDetail)
                            .addToBackStack(FAVOURITES).commit();
                }
                else if (value.equals("Videos")) {
                    // "Videos" is matched as a literal rather than a string resource.
                    mStore.setString("Home", HOMEPAGE);
                    VideoPlayFragment videoPlayFragment = new VideoPlayFragment();
                    videoPlayFragment.setArguments(b);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .add(R.id.container_fragment, videoPlayFragment)
                            .addToBackStack(FAVOURITES).commit();
                }
                else if (value.equals(this.getString(R.string.tables))) {
                    mStore.setString("Home", HOMEPAGE);
                    ResourceTableDetail resourceTableDetail = new ResourceTableDetail();
                    resourceTableDetail.setArguments(b);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .add(R.id.container_fragment, resourceTableDetail)
                            .addToBackStack(FAVOURITES).commit();
                }
                else if (value.equals(this.getString(R.string.clinical_calculators))) {
                    mStore.setString("Home", HOMEPAGE);
                    CalculatorWebViewFragment calculatorWebViewFragment = new CalculatorWebViewFragment();
                    calculatorWebViewFragment.setArguments(b);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .add(R.id.container_fragment, calculatorWebViewFragment)
                            .addToBackStack(FAVOURITES).commit();
                }
                else if (value.equals(this.getString(R.string.labvalues))) {
                    mStore.setString("Home", HOMEPAGE);
                    LabValuesDetailFragment labValuesDetailFragment = new LabValuesDetailFragment();
                    labValuesDetailFragment.setArguments(b);
                    try {
                        // This transaction and some later ones are wrapped, so a failed commit is
                        // logged instead of ending the press.
                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, labValuesDetailFragment).addToBackStack(FAVOURITES).commit();
                    } catch (Exception e) {
                        Log.w("EXCEPTION", e);

                    }
                }
                else if (value.equals(this.getString(R.string.quizzes))) {
                    mStore.setString("Home", HOMEPAGE);
                    QuizzesQuestionFragment quizzesQuestionFragment = new QuizzesQuestionFragment();
                    quizzesQuestionFragment.setArguments(b);
                    // addToBackStack comes before add here; a transaction's order of builder calls
                    // does not change the result.
                    getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(FAVOURITES).add(R.id.container_fragment, quizzesQuestionFragment, "QuizzesQuestionFragment").commit();
                }
                else if (value.equals(this.getString(R.string.news_commentary))) {
                    mStore.setString("Home", HOMEPAGE);
                    NewsDetail newsDetail = new NewsDetail();
                    newsDetail.setArguments(b);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .add(R.id.container_fragment, newsDetail)
                            .addToBackStack(FAVOURITES).commit();
                }
                else if (value.equals(this.getString(R.string.abbreviations))) {
                    mStore.setString("Home", HOMEPAGE);
                    CommonWebView commonWebView = new CommonWebView();
                    commonWebView.setArguments(b);
                    try {
                        getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(FAVOURITES).add(R.id.container_fragment, commonWebView, "AbbrevationsFragment").commit();
                    } catch (Exception e) {
                        Log.w("EXCEPTION", e);
                    }
                }
                else if (value.equals(this.getString(R.string.Res3DModel))) {
                    mStore.setString("Home", HOMEPAGE);
                    Resource3DModelDetail resource3DModelDetail = new Resource3DModelDetail();
                    resource3DModelDetail.setArguments(b);
                    try {
                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, resource3DModelDetail).addToBackStack(FAVOURITES).commit();
                    } catch (Exception e) {
                        Log.w("EXCEPTION", e);
                    }
                } else if (value.equals(this.getString(R.string.conversion))) {
                    mStore.setString("Home", HOMEPAGE);
                    CommonWebView conversionwebview = new CommonWebView();
                    conversionwebview.setArguments(b);
                    try {
                        getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(FAVOURITES).add(R.id.container_fragment, conversionwebview).commit();
                    } catch (Exception e) {
                        Log.w("EXCEPTION", e);
                    }
                } else if (value.equals(this.getString(R.string.labtest))) {
                    // The lab test screen is opened without a try block, so a failed commit here
                    // propagates to the caller.
                    ResourceLabTestDetailFragment resourceLabTestDetailFragment = new ResourceLabTestDetailFragment();
                    resourceLabTestDetailFragment.setArguments(b);
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, resourceLabTestDetailFragment).addToBackStack(FAVOURITES).commit();
                } else if (value.contains(this.getString(R.string.audio))) {
                    // This is the only branch matched by contains rather than equals, so any name
                    // that includes the audio string lands here, provided an earlier exact match
                    // did not take it.
                    ResourceAudioDetailFragment resourceAudioDetailFragment = new ResourceAudioDetailFragment();
                    resourceAudioDetailFragment.setArguments(b);
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, resourceAudioDetailFragment).addToBackStack(FAVOURITES).commit();
                } else if (value.equals("Symptoms")) {
                    mStore.setString("Home", HOMEPAGE);
                    // Symptoms is matched as a literal. Its transaction goes through this
                    // fragment's getFragmentManager() instead of the activity's support manager.
                    SymtomsSubTopicFragment symptomsSubTopicFragment = new SymtomsSubTopicFragment();
                    symptomsSubTopicFragment.setArguments(b);
                    try {
                        getFragmentManager().beginTransaction().addToBackStack(FAVOURITES).add(R.id.container_fragment, symptomsSubTopicFragment).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mStore.setString("Home", HOMEPAGE);
                    // Any other name falls back to the topics screen, tagged "TopicFragment". For
                    // example, a name equal to no resource above and to neither literal opens it.
                    TopicsFragment topicsFragment = new TopicsFragment();
                    topicsFragment.setArguments(b);
                    try {
                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, topicsFragment, "TopicFragment").addToBackStack(FAVOURITES).commit();
                    } catch (Exception e) {
                        Log.w("EXCEPTION", e);

                    }

                }
            }

        } else if ((fragName != null && !fragName.equals("")) || (nextCategory != null && !nextCategory.equals(""))) {
            // The category screens are checked before the About screen; opening About clears
            // nextCategory, so Next then reopens About.
            if ("FavMedicalTopicFragment".equals(nextCategory)) {
                // With no bundle, the category recorded by the last row click is reopened with the
                // same tag and back stack name the row listener used.
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, new FavMedicaltopicsFragment(), "FavMedicalTopicFragment").addToBackStack(FAVOURITES).commit();
            }
            else if("FavResourcesFragment".equals(nextCategory))
            {
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, new FavResourcesFragment(), "FavResourcesFragment").addToBackStack(FAVOURITES).commit();
            }
            else if("FavCalculatorsFragment".equals(nextCategory))
            {
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, new FavCalculatorsFragment(), "FavCalculatorsFragment").addToBackStack(FAVOURITES).commit();
            }
            else if("FavNewsFragment".equals(nextCategory))
            {
               getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, new FavNewsFragment(), "FavNewsFragment").addToBackStack(FAVOURITES).commit();
            }
            else if("FavVideosFragment".equals(nextCategory))
            {
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, new FavVideosFragment(), "FavVideosFragment").addToBackStack(FAVOURITES).commit();
            }

            else if ("AboutHomeFragment".equals(fragName)) {
                // Reached only when no category is recorded, as after onAboutPressed. Here the
                // About arguments carry fragName itself, "AboutHomeFragment". A name such as
                // "HomeFragment" with no category matches nothing, and the press does nothing.
                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                Bundle aboutBundle = new Bundle();
                aboutBundle.putString("nextFragment", fragName);
                aboutHomeFragment.setArguments(aboutBundle);
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment")
                        .addToBackStack("homeFragment1")
                        .commit();
            }
        }
    }

    @Override
    protected void onPreviousPressed() {
        // With an empty back stack the press is ignored and the state is kept.
        int count = getActivity().getSupportFragmentManager().getBackStackEntryCount();
        if (count > 0) {
            // Both the bundle and the name are cleared so the next button does not reopen the
            // screen just left; nextCategory is kept.
            FavoritesFragmentBundle.getInstance().setBundle(null);
            FavoritesFragmentBundle.getInstance().nextFragment = "";
            // popBackStack is asynchronous: the top screen goes when the manager next runs its
            // pending transactions.
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    protected void resetParentTitleFromAbout(final TextView appBarTextView) {
        // When About closes, the app bar title goes back to the favourites string.
        appBarTextView.setText(R.string.favourites);
    }

    @Override
    protected void resetParentTitle(final TextView appBarTextView) {
        // Uses the inherited parent title rather than a fixed string.
        appBarTextView.setText(getParentTitle());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is reset only when the app bar text view exists, and the call with four zeros
        // clears any drawables around its text.
        TextView tv = getAppbarTextView();
        if (tv != null) {
            setAppbarText(R.string.favourites);
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // Rebinds every shortcut row on each resume. adapter must have been created in
        // configureViews, or this call fails.
        adapter.notifyDataSetChanged();
    }
}
