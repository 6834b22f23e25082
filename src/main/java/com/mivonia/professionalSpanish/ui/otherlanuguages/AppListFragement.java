/*
 * Shows two vertical lists of apps, other-language editions and related apps, each built from a
 * name list and a drawable list filled in the same order and handed to its adapter in
 * configureViews. The fragment also drives the activity's toolbar title while it is shown:
 * onAttach records the current title and replaces it, configureViews sets it to the
 * other-languages title, and onDetach chooses what to put back from the stored "Home" value and
 * the recorded title. Clicks on the about icon open AboutHomeFragment, and clicks on the previous
 * icon go back through the activity.
 */
package com.mivonia.professionalSpanish.ui.otherlanuguages;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.common.BaseFragment;
import com.mivonia.professionalSpanish.ui.about.AboutHomeFragment;
import com.mivonia.professionalSpanish.ui.otherlanuguages.adapter.OtherLanguagesAdapter;
import com.mivonia.professionalSpanish.ui.otherlanuguages.adapter.RelatedAppsSettingsAdapter;
import com.mivonia.professionalSpanish.utils.StorageUtil;

import java.util.ArrayList;

public class AppListFragement extends BaseFragment implements View.OnClickListener {


    RecyclerView apps_recyclerview;
    RecyclerView relatedapps_recyclerview;
    /**
     * Starts null and is only written in onClick, after its old value has been copied into the
     * About screen's arguments.
     */
    private String nextFragment;
    private TextView textView;
    /**
     * Toolbar text seen in onAttach; stays empty when that lookup fails, which sends onDetach into
     * its second branch.
     */
    private String parentTitle = "";
    /**
     * Assigned only in configureViews; if onDetach runs without it, the resulting exception lands
     * in that method's catch.
     */
    private StorageUtil mStore;

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // The About icon opens AboutHomeFragment with the tags passed to addFragment from
        // BaseFragment.
        if (id == R.id.mIvLcAbout) {
            Bundle args = new Bundle();
            // The argument is read before the field is overwritten, so the first click passes null
            // and later clicks pass "AboutHomeFragment".
            args.putString("nextFragment", nextFragment);
            nextFragment = "AboutHomeFragment";
            AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
            aboutHomeFragment.setArguments(args);
            addFragment(aboutHomeFragment, "AboutHomeFragment", "SettingFragment");

        } else if (id == R.id.mIvBmbPrevious) {
            // The previous arrow defers to the activity's back handling rather than managing the
            // fragment stack here.
            getActivity().onBackPressed();

        }
    }

    /**
     * Drawable ids for the other-language list, seven entries in the same order as
     * loadOtherLanguagesListItems; adding or moving an app means changing both lists at the same
     * position.
     */
    private ArrayList<Integer> loadOtherLangImagesListItems() {
        ArrayList<Integer> listItems = new ArrayList<>();
        listItems.add(R.drawable.msd_pro);
        listItems.add(R.drawable.msd_frnch_pv);
        listItems.add(R.drawable.msd_chinese_pv);
        listItems.add(R.drawable.msd_japanese_pv);
        listItems.add(R.drawable.msd_portuguese_pv);
        listItems.add(R.drawable.msd_italian_pv);
        listItems.add(R.drawable.msd_russian_pv);
        return listItems;
    }

    /**
     * Seven app names read from string resources; getString needs the fragment attached, so this
     * runs from configureViews.
     */
    private ArrayList<String> loadOtherLanguagesListItems() {
        ArrayList<String> listItems = new ArrayList<>();
        listItems.add(getString(R.string.msd_pro_name));
        listItems.add(getString(R.string.msd_french_pv_name));
        listItems.add(getString(R.string.msd_chinese_pv_name));
        listItems.add(getString(R.string.msd_japanese_pv_name));
        listItems.add(getString(R.string.msd_portuguese_pv_name));
        listItems.add(getString(R.string.msd_italian_pv_name));
        listItems.add(getString(R.string.msd_russian_pv_name));
        return listItems;
    }

    /**
     * Eight related-app names, paired by position with the eight drawables from
     * loadRelatedAppsImagesListItems.
     */
    private ArrayList<String> loadRelatedNamesListItems() {
        ArrayList<String> listItems = new ArrayList<>();
        listItems.add(getString(R.string.msd_cons_name));
        listItems.add(getString(R.string.msd_spanish_cv_name));
        listItems.add(getString(R.string.msd_french_cv_name));
        listItems.add(getString(R.string.msd_chinese_cv_name));
        listItems.add(getString(R.string.msd_japanese_cv_name));
        listItems.add(getString(R.string.msd_arabic_name));
        listItems.add(getString(R.string.msd_obst_name));
        listItems.add(getString(R.string.msd_vet_name));
        return listItems;
    }


    /**
     * Keep this order and count matching loadRelatedNamesListItems, since the two lists are handed
     * to one adapter side by side.
     */
    private ArrayList<Integer> loadRelatedAppsImagesListItems() {
        ArrayList<Integer> listItems = new ArrayList<>();
        listItems.add(R.drawable.msd_cons);
        listItems.add(R.drawable.msd_spanish_cv);
        listItems.add(R.drawable.msd_frnch_cv);
        listItems.add(R.drawable.msd_chinese_cv);
        listItems.add(R.drawable.msd_japanese_cv);
        listItems.add(R.drawable.msd_arabic_cv);
        listItems.add(R.drawable.msd_obst);
        listItems.add(R.drawable.msd_vet);
        return listItems;
    }


    @Override
    public void onAttach(Activity activity) {

        // The current toolbar text is saved before it is replaced, so onDetach can tell which
        // title was showing before; the content description repeats the title followed by the
        // header string.
        super.onAttach(activity);
        if (activity != null) {
            try {
                textView = activity.findViewById(R.id.toolbartext);
                parentTitle = textView.getText().toString();
                textView.setText(R.string.related_apps);
                textView.setContentDescription(getString(R.string.related_apps) + getString(R.string.header));

            } catch (Exception e) {
                // A missing toolbar view or other failure is only printed; parentTitle then stays
                // empty.
                e.printStackTrace();
            }
        }
    }

    // Restores the toolbar title according to the stored home section.
    @Override
    public void onDetach() {
        // Each branch maps the stored "Home" value, compared case-insensitively, to a title and
        // matching content description; News is the one case whose description uses
        // news_commentary rather than its title text.
        super.onDetach();
        try {
            // This branch handles a recorded title other than empty and other than the about
            // title; an unmatched "Home" value puts that recorded title back, e.g. parentTitle
            // "Search" with Home "Other" restores "Search".
            if (!parentTitle.equalsIgnoreCase("") && !parentTitle.equalsIgnoreCase(getString(R.string.about_the_merck_manuals))) {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    textView.setText(R.string.videos);
                    textView.setContentDescription(getString(R.string.videos) + getString(R.string.header));
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    textView.setText(R.string.sync_now);
                    textView.setContentDescription(getString(R.string.sync_now) + getString(R.string.header));
                } else if (mStore.getString("Home").equalsIgnoreCase("Setting")) {
                    textView.setText(R.string.settings);
                    textView.setContentDescription(getString(R.string.settings) + getString(R.string.header));
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    textView.setText(R.string.resources);
                    textView.setContentDescription(getString(R.string.resources) + getString(R.string.header));
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    textView.setText(R.string.news);
                    textView.setContentDescription(getString(R.string.news_commentary) + getString(R.string.header));
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    textView.setText(R.string.favourites);
                    textView.setContentDescription(getString(R.string.favourites) + getString(R.string.header));
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    textView.setText(R.string.clinical_calculators);
                    textView.setContentDescription(getString(R.string.clinical_calculators) + getString(R.string.header));
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    textView.setText(R.string.medical_topics);
                    textView.setContentDescription(getString(R.string.medical_topics) + getString(R.string.header));
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    textView.setText(R.string.about_the_merck_manuals);
                    textView.setContentDescription(getString(R.string.about_the_merck_manuals) + getString(R.string.header));
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    textView.setText(R.string.faq);
                    textView.setContentDescription(getString(R.string.faq) + getString(R.string.header));
                } else {
                    textView.setText(parentTitle);
                    textView.setContentDescription(parentTitle + getString(R.string.header));
                }
            } else {
                // Reached when parentTitle is empty or equals the about title; the same keys are
                // checked, but an unmatched value falls back to the other-languages title instead
                // of the recorded one.
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    textView.setText(R.string.videos);
                    textView.setContentDescription(getString(R.string.videos) + getString(R.string.header));
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    textView.setText(R.string.resources);
                    textView.setContentDescription(getString(R.string.resources) + getString(R.string.header));
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    textView.setText(R.string.news);
                    textView.setContentDescription(getString(R.string.news_commentary) + getString(R.string.header));
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    textView.setText(R.string.favourites);
                    textView.setContentDescription(getString(R.string.favourites) + getString(R.string.header));
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    textView.setText(R.string.clinical_calculators);
                    textView.setContentDescription(getString(R.string.clinical_calculators) + getString(R.string.header));
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    textView.setText(R.string.medical_topics);
                    textView.setContentDescription(getString(R.string.medical_topics) + getString(R.string.header));
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    textView.setText(R.string.about_the_merck_manuals);
                    textView.setContentDescription(getString(R.string.about_the_merck_manuals) + getString(R.string.header));
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    textView.setText(R.string.faq);
                    textView.setContentDescription(getString(R.string.faq) + getString(R.string.header));
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    textView.setText(R.string.sync_now);
                    textView.setContentDescription(getString(R.string.sync_now) + getString(R.string.header));
                } else if (mStore.getString("Home").equalsIgnoreCase("Setting")) {
                    textView.setText(R.string.settings);
                    textView.setContentDescription(getString(R.string.settings) + getString(R.string.header));
                } else {
                    textView.setText(getString(R.string.other_languages));
                    textView.setContentDescription(getString(R.string.other_languages) + getString(R.string.header));
                }
            }

        } catch (Exception e) {
            // Any failure, such as a null store or toolbar, is printed and the title keeps
            // whatever it showed.
            e.printStackTrace();
        }
    }

    @Override
    protected void configureViews(View view) {
        // Both lists and the store are set up here; the toolbar is looked up again, so textView is
        // set even when the onAttach lookup failed.
        apps_recyclerview = view.findViewById(R.id.otherlanguages_recyclerview);
        relatedapps_recyclerview = view.findViewById(R.id.relatedapps_recyclerview);
        textView = getActivity().findViewById(R.id.toolbartext);
        mStore = StorageUtil.getInstance(getContext());
        // Replaces the related-apps title written in onAttach with the other-languages title.
        textView.setText(R.string.other_languages);
        textView.setContentDescription(getString(R.string.other_languages) + getString(R.string.header));
        view.findViewById(R.id.mIvBmbPrevious).setOnClickListener(this);
        view.findViewById(R.id.mIvLcAbout).setOnClickListener(this);
        RelatedAppsSettingsAdapter relatedAppsSettingsAdapter = new RelatedAppsSettingsAdapter(getActivity(), loadRelatedNamesListItems(), loadRelatedAppsImagesListItems());
        // Fixed size tells RecyclerView that adapter changes don't alter the list's own size, so
        // it can skip a relayout; LinearLayoutManager stacks rows vertically by default.
        relatedapps_recyclerview.setHasFixedSize(true);
        relatedapps_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        relatedapps_recyclerview.setAdapter(relatedAppsSettingsAdapter);

        // The other-languages adapter gets the seven names and seven drawables built above.
        OtherLanguagesAdapter appListRecyclerViewAdapter = new OtherLanguagesAdapter(getActivity(), loadOtherLanguagesListItems(), loadOtherLangImagesListItems());
        apps_recyclerview.setHasFixedSize(true);
        apps_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        apps_recyclerview.setAdapter(appListRecyclerViewAdapter);

    }

    @Override
    protected int getLayoutId() {
        // Layout holding both RecyclerViews and the icons wired up in configureViews.
        return R.layout.app_list_page;
    }

}
