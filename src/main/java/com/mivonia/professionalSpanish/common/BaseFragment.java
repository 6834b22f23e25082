/*
 * Base class for the app's screens: it inflates the subclass layout, wires the optional previous,
 * next, about, favourite and error-page buttons found in it, and then lets the subclass finish
 * with configureViews. It keeps the screen's favourite state in three parallel lists held in
 * StorageUtil, where index i of the category, topic and url lists describes one entry. It also
 * removes matching shortcut and Favorite1–3 records when a favourite is dropped. The toolbar title
 * is read in onAttach and restored on detach from the stored "Home" value. The class also offers
 * shared helpers for fragment replacement, external links, the error page and Wi-Fi settings.
 */
package com.mivonia.professionalSpanish.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.model.Favorite1Items;
import com.mivonia.professionalSpanish.ui.about.AboutHomeFragment;
import com.mivonia.professionalSpanish.ui.resources.ResourceAudioDetailFragment;
import com.mivonia.professionalSpanish.utils.StorageUtil;

import java.util.List;

public abstract class BaseFragment extends Fragment {
    /**
     * Favourite toggle icon; its image reflects whether getName() is in the persisted favourite
     * lists.
     */
    private ImageView ivBmFavorite;
    protected ImageView ivBmNext;
    protected ImageView ivBmPrevious;
    protected StorageUtil mStore;

    private View rootView;
    private LinearLayout mErrorPage;
    private TextView errorTextView;
    private Button button1;
    private Button button2;
    /**
     * These three lists are kept index-aligned; each add or remove touches all three at the same
     * position.
     */
    private List<String> favResourceCategoryList;
    private List<String> favResourceUrlList;
    private List<String> favResourceTopicList;

    /**
     * These shortcut lists are likewise parallel by index and are only edited when a favourite is
     * removed.
     */
    private List<String> shortcutTopicList;
    private List<String> shortcutUrlList;
    private List<String> shortcutSectionList;
    private List<String> shortcutChapterList;

    private ImageView aboutButton;
    /**
     * Toolbar text captured in onAttach, before this screen changes it; stays "" if that capture
     * failed.
     */
    private String parentTitle="";
    private TextView appbarTextView;

    protected String nextFragment="";
    private String categoryUnfavorite ="";
    /**
     * True while the in-memory favourite lists hold this screen as a pending entry that is not yet
     * persisted; the next favourite press saves it.
     */
    private boolean added = false;
    private Favorite1Items favorite1 = null;
    private Favorite1Items favorite2 = null;
    private Favorite1Items favorite3 = null;

    /**
     * Retrieves the layout id that will be assigned to this fragment
     *
     * @return the layout resource id
     */
    protected abstract int getLayoutId();

    /**
     * A method that should include all code that helps to configure views inside this fragment
     * This method is called at the end of onCreateView, before the root view is returned
     *
     * @param rootView rootview of the fragment
     */
    protected abstract void configureViews(View rootView);

    public BaseFragment() {
    }

    @CallSuper
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The toolbar is looked up again here because onAttach may have failed to find it.
        if (getActivity() != null) {
            appbarTextView = getActivity().findViewById(R.id.toolbartext);
        }
        // The inflated view is returned to the framework, so it must not be attached to the
        // container here.
        rootView = inflater.inflate(getLayoutId(), container, false);
        // mStore must be set before the favourite block below, which reads the stored lists.
        mStore = StorageUtil.getInstance(getContext());
        mErrorPage = rootView.findViewById(R.id.mErrorPage);
        errorTextView = rootView.findViewById(R.id.errtextview2);

        ivBmNext = rootView.findViewById(R.id.mIvBmbNext);
        // Each control is optional: layouts that lack an id get a null here and no listener.
        if (ivBmNext != null) {
            ivBmNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onNextPressed();
                }
            });
        }

        ivBmPrevious = rootView.findViewById(R.id.mIvBmbPrevious);
        if (ivBmPrevious != null) {
            ivBmPrevious.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPreviousPressed();
                }
            });
        }
        button1 = rootView.findViewById(R.id.button1);
        if (button1 != null) {
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openWifiSettings(rootView);
                }
            });
        }
        button2 = rootView.findViewById(R.id.button2);
        if (button2 != null) {
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismiss hides the error page without retrying the request.
                    mErrorPage.setVisibility(View.GONE);
                }
            });
        }

        aboutButton = rootView.findViewById(R.id.mIvLcAbout);
        if (aboutButton != null) {
            aboutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAboutPressed();
                }
            });
        }
        ivBmFavorite = rootView.findViewById(R.id.mIvBmbFavorite);
        if (ivBmFavorite != null) {
            // The favourite state is loaded only on screens whose layout has the favourite icon.
            favResourceCategoryList = mStore.getListString("resourceCategoryName_fav");
            favResourceTopicList = mStore.getListString("resourceTopicName_fav");
            favResourceUrlList = mStore.getListString("resourceTopicUrl_fav");

            String name = getName();

            // If the screen is not yet a favourite, it is appended to the in-memory lists only and
            // marked as added; the first press persists these lists, so the same lists serve both
            // as the current state and as the pending add.
            if (!favResourceTopicList.contains(name)) {
                favResourceTopicList.add(name);
                added = true;
                favResourceUrlList.add(getPath());
                // The abbreviations screen stores its description as the category, an audio
                // "Audio/<description>"; every other screen stores the toolbar title captured in
                // onAttach.
                if (name.equals(getString(R.string.abbreviations))) {
                    favResourceCategoryList.add(getDescription());
                } else if (this instanceof ResourceAudioDetailFragment) {
                    favResourceCategoryList.add(getString(R.string.audio) + "/" + getDescription());
                } else {
                    favResourceCategoryList.add(getParentTitle());
                }
            }
            else {
                // Already saved, so the icon starts in its active state.
                ivBmFavorite.setImageResource(R.drawable.favoriteactive);
            }
            // Shortcuts are loaded now so a later unfavourite can remove the matching shortcut
            // entry.
            shortcutTopicList = mStore.getListString("medicalTopicName_shortcuts");
            shortcutUrlList = mStore.getListString("medicalTopicUrl_shortcuts");
            shortcutSectionList = mStore.getListString("medicalSectionName_shortcuts");
            shortcutChapterList = mStore.getListString("medicalChapterName_shortcuts");

            ivBmFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onFavouritePressed();
                }
            });
        }
        /**
         * Invoke this method at the end of configuration
         */
        configureViews(rootView);

        return rootView;
    }

    protected void onNextPressed() {
    }

    protected void onPreviousPressed() {
    }

    /**
     * Subclasses override this; the value becomes part of the stored favourite category for some
     * screens.
     */
    protected String getDescription() {
        return "";
    }

    /**
     * Toggles the favourite. Before each press, the in-memory lists contain this screen's name,
     * and the press persists them. If added is set, that save is the whole action. Otherwise the
     * entry is removed at its index from the three lists, the Favorite1–3 slots and the shortcuts,
     * and those changes are saved. The entry is then re-appended in memory as a pending add, with
     * its old category, so the next press restores it.
     */
    protected void onFavouritePressed() {
        favorite1 = (Favorite1Items) mStore.getObject("Favorite1", Favorite1Items.class);
        favorite2 = (Favorite1Items) mStore.getObject("Favorite2", Favorite1Items.class);
        favorite3 = (Favorite1Items) mStore.getObject("Favorite3", Favorite1Items.class);

        // Persisting first is what commits a pending add in the added branch.
        mStore.putListString("resourceCategoryName_fav", favResourceCategoryList);
        mStore.putListString("resourceTopicName_fav", favResourceTopicList);
        mStore.putListString("resourceTopicUrl_fav", favResourceUrlList);

        ivBmFavorite.setImageResource(R.drawable.favoriteactive);

        String name = getName();

        if (added) {
            ivBmFavorite.setImageResource(R.drawable.favoriteactive);
            added = false;
        } else {
            if (favResourceTopicList.contains(name)) {
                // The same index is used for all three parallel lists.
                int index = favResourceTopicList.indexOf(name); //get topicname

                if (index != -1) {
                    // A quick-favourite slot that points at the removed topic is cleared by
                    // storing null under its key.
                    if (favorite1.getName() != null && favorite1.getName().equals(favResourceTopicList.get(index))) {
                        mStore.putObject("Favorite1",null);
                    }
                    if (favorite2.getName() != null && favorite2.getName().equals(favResourceTopicList.get(index))) {
                        mStore.putObject("Favorite2",null);
                    }
                    if (favorite3.getName() != null && favorite3.getName().equals(favResourceTopicList.get(index))) {
                        mStore.putObject("Favorite3",null);
                    }

                    // The category is kept so a later re-add files the screen under the same
                    // category.
                    categoryUnfavorite = favResourceCategoryList.get(index);

                    favResourceCategoryList.remove(index);
                    favResourceTopicList.remove(index);
                    favResourceUrlList.remove(index);

                    // The lists are saved again without the entry, so the screen is now
                    // unfavourited in storage.
                    mStore.putListString("resourceCategoryName_fav", favResourceCategoryList);
                    mStore.putListString("resourceTopicName_fav", favResourceTopicList);
                    mStore.putListString("resourceTopicUrl_fav", favResourceUrlList);

                    //check if added to shortcut
                    if (shortcutTopicList != null && shortcutTopicList.size() != 0) {
                        int shortcutIndex = shortcutTopicList.indexOf(name);
                        if (shortcutIndex != -1) {
                            // Shortcuts before index pinnedCount are pinned; removing one of them
                            // shrinks that prefix. For example, with pinnedCount 3, removing index
                            // 1 stores 2, while removing index 4 leaves it at 3.
                            int pinnedCount = mStore.getInt("pinnedCount");
                            if (shortcutIndex < pinnedCount) {
                                mStore.setInt("pinnedCount", pinnedCount - 1);
                            }
                            shortcutTopicList.remove(shortcutIndex);
                            shortcutUrlList.remove(shortcutIndex);
                            shortcutSectionList.remove(shortcutIndex);
                            shortcutChapterList.remove(shortcutIndex);

                            mStore.putListString("medicalTopicUrl_shortcuts", shortcutUrlList);
                            mStore.putListString("medicalTopicName_shortcuts", shortcutTopicList);
                            mStore.putListString("medicalSectionName_shortcuts", shortcutSectionList);
                            mStore.putListString("medicalChapterName_shortcuts", shortcutChapterList);
                        }
                    }
                }

                // The entry is re-added only in memory, with added set, so the stored state stays
                // "not favourite" until the next press.
                ivBmFavorite.setImageResource(R.drawable.bm_favorite_inactive);
                added = true;
                //add to favs
                favResourceTopicList.add(name);
                favResourceUrlList.add(getPath());
                favResourceCategoryList.add(categoryUnfavorite);
            }
        }
    }

    /**
     * Subclasses override this; it is stored as the favourite's url.
     */
    protected String getPath() {
        return "";
    }

    /**
     * Subclasses override this; it is the key that matches favourites and shortcuts by topic name.
     */
    protected String getName() {
        return "";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any failure, such as a missing toolbar view, is logged, and parentTitle stays "".
        try {
            appbarTextView = activity.findViewById(R.id.toolbartext);
            parentTitle = appbarTextView.getText().toString();
            appbarTextView.setClickable(false);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        resetParentTitle();
    }

    protected void resetParentTitle() {
        try {
            // Both branches map the stored "Home" section name, compared case-insensitively, to
            // its title string. They differ only in the fallback: a real parent title that is not
            // the about title goes to resetParentTitle(TextView), and anything else goes to
            // resetParentTitleFromAbout, so subclasses can override either case separately.
            if (!parentTitle.equalsIgnoreCase("") && !parentTitle.equalsIgnoreCase(getString(R.string.about_the_merck_manuals))) {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    appbarTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    appbarTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    appbarTextView.setText(R.string.news_commentary);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    appbarTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    appbarTextView.setText(R.string.clinical_calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    appbarTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    appbarTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    appbarTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("AppsList")) {
                    appbarTextView.setText(R.string.other_languages);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    appbarTextView.setText(R.string.sync_now);
                } else {
                    resetParentTitle(appbarTextView);
                }
            } else {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    appbarTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    appbarTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    appbarTextView.setText(R.string.news_commentary);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    appbarTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    appbarTextView.setText(R.string.clinical_calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    appbarTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    appbarTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    appbarTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    appbarTextView.setText(R.string.sync_now);
                } else if (mStore.getString("Home").equalsIgnoreCase("AppsList")) {
                    appbarTextView.setText(R.string.other_languages);
                } else {
                    resetParentTitleFromAbout(appbarTextView);
                }
            }
            if(appbarTextView != null)
            {
                // The content description is kept equal to the visible title for accessibility
                // services.
                appbarTextView.setContentDescription(appbarTextView.getText());
            }
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * Fallback used when parentTitle is empty or is the about title; by default it restores
     * parentTitle.
     */
    protected void resetParentTitleFromAbout(TextView titleView){
        titleView.setText(parentTitle);
        titleView.setContentDescription(parentTitle);
    }

    /**
     * Fallback used when a non-empty parent title other than the about title was captured.
     */
    protected void resetParentTitle(TextView titleView){
        titleView.setText(parentTitle);
        titleView.setContentDescription(parentTitle);
    }

    protected TextView getAppbarTextView(){
        return appbarTextView;
    }

    protected String getParentTitle() {
        return parentTitle;
    }

    protected Button getButton1() {
        return button1;
    }

    protected Button getButton2() {
        return button2;
    }

    protected TextView getErrorTextView() {
        return errorTextView;
    }

    protected LinearLayout getErrorPage() {
        return mErrorPage;
    }

    protected ImageView getAboutButton() {
        return aboutButton;
    }

    protected ImageView getPreviousButton() {
        return ivBmPrevious;
    }

    public ImageView getIvBmNext() {
        return ivBmNext;
    }

    /**
     * Replaces the content of container_fragment and records the transaction under the given
     * back-stack name, so back returns to this screen; it does nothing when the fragment is
     * detached.
     */
    protected void addFragment(Fragment fragment, String tag, String addToBackStackName) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container_fragment, fragment, tag).addToBackStack(addToBackStackName).commit();
        }
    }

    /**
     * When online, asks the user to confirm before opening the url in an external ACTION_VIEW
     * activity. When offline, it shows the not-connected page only if the flag is set, and
     * otherwise does nothing.
     */
    protected void proceedOutsideApp(String url, boolean showNotConnectedWhenOffline) {
        Activity activity = getActivity();
        if (activity != null) {
            ProfessionalApplication app = (ProfessionalApplication) activity.getApplication();
            if (app.isNetworkAvailable()) {
                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setMessage(R.string.proceed_outside_app)
                        .setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);
                                dialogInterface.dismiss();
                            }
                        })
                        .show();
            } else if (showNotConnectedWhenOffline) {
                showNotConnectedError();
            }
        }
    }

    /**
     * This method replaces the current fragment with AboutHomeFragment. The attached tag is AboutHomeFragment
     * and backstack name is homeFragment1
     */
    protected void onAboutPressed() {
        goToAbout("homeFragment1");
        // Shows the next arrow on this screen once the about screen is pushed.
        ivBmNext.setVisibility(View.VISIBLE);
    }

    /**
     * This method replaces the current fragment and adds the AboutHomeFragment to the backstack.
     */
    protected void goToAbout(String backstackName) {
        Bundle bundle = new Bundle();
        // The bundle gets the previous nextFragment value before the field is overwritten below,
        // so this order of steps matters.
        bundle.putString("nextFragment", nextFragment);//used in AboutHomeFragment to get the next fragment tag.
        nextFragment = "AboutHomeFragment";
        AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
        aboutHomeFragment.setArguments(bundle);
        addFragment(aboutHomeFragment, "AboutHomeFragment", backstackName);
    }

    /**
     * This method shows the error page for the case of being not connected and
     * helps the user solve the problem from their side. As there is a button to enter WiFi settings
     */
    protected void showNotConnectedError() {
        mErrorPage.setVisibility(View.VISIBLE);
        // bringToFront draws the error page above its sibling views.
        mErrorPage.bringToFront();
        errorTextView.setText(R.string.not_connected);
    }

    /**
     * This method shows the standar error page
     */
    protected void showCannotProcessError() {
        mErrorPage.setVisibility(View.VISIBLE);
        mErrorPage.bringToFront();
        errorTextView.setText(R.string.weCantProcessRequest);
    }

    public void openWifiSettings(View v) {
        // From Android 10 the settings panel is started from the view's context; older versions
        // start the Wi-Fi settings component directly.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //new WiFi panel Android 10+
            Intent intent = new Intent(Settings.Panel.ACTION_WIFI);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            v.getContext().startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.wifi.WifiSettings"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Sets the text of the App Bar
     * @param stringResId
     */
    protected void setAppbarText(@StringRes int stringResId) {
        // Resolves the resource and delegates, so both overloads set the same text and content
        // description.
        setAppbarText(getString(stringResId));
    }

    protected void setAppbarText(CharSequence charSeq) {
        TextView tvTitle = getAppbarTextView();
        if(tvTitle == null)
            return;

        tvTitle.setText(charSeq);
        // Screen readers hear the title followed by " Header"; a null title clears the
        // description.
        tvTitle.setContentDescription(charSeq != null ? charSeq + " Header" : null);
    }


}
