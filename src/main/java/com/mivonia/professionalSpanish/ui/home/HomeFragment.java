/*
 * Builds the home screen: a search box, an A-to-Z button, seven menu entries, three user-chosen
 * favorite shortcuts and a status card about content and app updates. onCreateView inflates the
 * layout, binds every view in initialization(), wires the listeners in initListeners() and fills
 * the status card with contentCheck(); onResume repeats the status check and redraws the
 * favorites. Favorites live in StorageUtil under the keys Favorite1 to Favorite3 as Favorite1Items
 * holding a name, a type and a url. A tap reads the stored item again and opens the matching
 * screen in R.id.container_fragment. The visible text of a favorite label doubles as its state,
 * since the add_favourites string marks an empty slot.
 */
package com.mivonia.professionalSpanish.ui.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.common.CommonWebView;
import com.mivonia.professionalSpanish.model.Favorite1Items;
import com.mivonia.professionalSpanish.ui.DownloadActivity;
import com.mivonia.professionalSpanish.ui.SyncNowFragment;
import com.mivonia.professionalSpanish.ui.about.AboutHomeFragment;
import com.mivonia.professionalSpanish.ui.calculator.CalculatorWebViewFragment;
import com.mivonia.professionalSpanish.ui.calculator.CalculatorsFragment;
import com.mivonia.professionalSpanish.ui.favourites.FavCalculatorsFragment;
import com.mivonia.professionalSpanish.ui.favourites.FavMedicaltopicsFragment;
import com.mivonia.professionalSpanish.ui.favourites.FavNewsFragment;
import com.mivonia.professionalSpanish.ui.favourites.FavResourcesFragment;
import com.mivonia.professionalSpanish.ui.favourites.FavVideosFragment;
import com.mivonia.professionalSpanish.ui.favourites.FavoritesFragment;
import com.mivonia.professionalSpanish.ui.medicaltopics.SectionFragment;
import com.mivonia.professionalSpanish.ui.medicaltopics.TopicsFragment;
import com.mivonia.professionalSpanish.ui.news.NewsDetail;
import com.mivonia.professionalSpanish.ui.news.NewsFragment;
import com.mivonia.professionalSpanish.ui.resources.LabValuesDetailFragment;
import com.mivonia.professionalSpanish.ui.resources.QuizzesQuestionFragment;
import com.mivonia.professionalSpanish.ui.resources.Resource3DModelDetail;
import com.mivonia.professionalSpanish.ui.resources.ResourceAudioDetailFragment;
import com.mivonia.professionalSpanish.ui.resources.ResourceFragment;
import com.mivonia.professionalSpanish.ui.resources.ResourceImageDetail;
import com.mivonia.professionalSpanish.ui.resources.ResourceLabTestDetailFragment;
import com.mivonia.professionalSpanish.ui.resources.ResourceTableDetail;
import com.mivonia.professionalSpanish.ui.resources.SymtomsSubTopicFragment;
import com.mivonia.professionalSpanish.ui.search.AlphabetFragment;
import com.mivonia.professionalSpanish.ui.search.SearchActivity;
import com.mivonia.professionalSpanish.ui.video.VideoFragment;
import com.mivonia.professionalSpanish.ui.video.VideoPlayFragment;
import com.mivonia.professionalSpanish.utils.CheckForUpdates;
import com.mivonia.professionalSpanish.utils.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {
    /**
     * Acts as a button rather than a text field: a tap opens SearchActivity. Its window token is
     * used to hide the soft keyboard, and the back-stack listener resets its text and left icon
     * whenever the home screen is shown again.
     */
    private AutoCompleteTextView mSearch;
    private TextView mTvCmTopics, mTvCmVideos, mTvCmCalculator, mTvCmResource, mTvCmNews, mTvCmFavorite, mTvCmAbout;
    /**
     * Ten views in a fixed order, the seven menu entries followed by the three favorite labels.
     * setSelectionMenu walks this list, so it must be filled by initialization() before any menu
     * entry is tapped.
     */
    private List<TextView> mTvMenus;
    /**
     * Passed to AboutHomeFragment under the key nextFragment; nothing in this class assigns it
     * after the initializer.
     */
    private String nextFragment="";
    /**
     * Each label shows its slot's state through its text and its top drawable: the stored
     * favorite's name with the favorite drawable, or the add_favourites text with the plus
     * drawable.
     */
    private TextView mFavoriteItem1, mFavoriteItem2, mFavoriteItem3;
    /**
     * Delete icons for the three slots. They are hidden by default, shown by a long press on a
     * filled slot, and a tap on a visible icon asks whether to remove that favorite.
     */
    private ImageView mIvFavoriteItem1, mIvFavoriteItem2, mIvFavoriteItem3;
    /**
     * Copies of the last value read from the store; every click handler and redraw reads the store
     * again before using them, so the store stays the source of truth.
     */
    private Favorite1Items favorite1 = null;
    private Favorite1Items favorite2 = null;
    private Favorite1Items favorite3 = null;
    private TextView appbarTextView;
    private Toolbar toolbar;
    private View mRootView;
    private CardView cardViewStatus;
    private ScrollView scrollviewstatus;
    /**
     * Status card lines: each *_text view holds a message and each *_update_txt view a separate
     * underlined link, and contentCheck decides which of them are visible.
     */
    TextView sync_text, sync_update_txt, content_text, content_update_txt,app_text,app_update_txt;
    private String playStoreAppVersion;
    /**
     * A string flag, compared case-insensitively with "true"; it stays "false" until contentCheck
     * reads the stored value.
     */
    private String contentUpdateStr = "false", LastUpdatedDate;
    /**
     * Read as parallel lists: position i in the topic list belongs to position i in the chapter
     * list, and the symptoms branches rely on that pairing to find a group name.
     */
    private List<String> favorite_SymptomTopicList, favorite_SymptomChapterList;
    /**
     * Shared StorageUtil instance holding the favorites, the update flags read by contentCheck and
     * the values written before navigation.
     */
    private StorageUtil mStore;
    /**
     * Holds 0 or 1; only contentCheck sets it, and it falls back to 0 when the version comparison
     * throws.
     */
    int appUpdateFlag;
    /**
     * Used for the network check in checkForConnection and contentCheck.
     */
    private ProfessionalApplication application;
    /**
     * Error layout whose two buttons, wired in onCreateView, either open Wi-Fi settings or dismiss
     * it.
     */
    private LinearLayout mErrorPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        mRootView = inflater.inflate(R.layout.content_main, container, false);
        Activity activity = getActivity();
        // The title text view belongs to the activity's layout, not to this fragment's, so it is
        // looked up on the activity and made non-clickable while the home screen shows it.
        if (activity != null) {
            appbarTextView = activity.findViewById(R.id.toolbartext);
            appbarTextView.setClickable(false);
        }
        // Must run before any listener is wired or the status card is filled, because those steps
        // dereference the fields it binds.
        initialization();
        Button button1 = mRootView.findViewById(R.id.button1);
        Button button2 = mRootView.findViewById(R.id.button2);

        // The first error-page button closes the error page and opens the device's Wi-Fi settings
        // through the application helper.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The home view stays shown and the error page is dismissed before the Wi-Fi
                // settings screen opens, so the home screen is there on return.
                mRootView.setVisibility(View.VISIBLE);
                mErrorPage.setVisibility(View.GONE);
                ProfessionalApplication.openWifiSettings(getContext());
            }
        });
        // The second error-page button only hides the error page and shows the search box again,
        // without retrying anything.
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSearch.setVisibility(View.VISIBLE);
                mErrorPage.setVisibility(View.GONE);
            }
        });
        // Listeners first, then the offline check, then contentCheck; contentCheck runs last, so
        // its visibility choices replace the ones checkForConnection made.
        initListeners();
        checkForConnection();
        contentCheck();
        Button alphabet_button = mRootView.findViewById(R.id.alphabet_button);
        alphabet_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File bundleFolder, bundleJsonFolder, allChaptersJsonFile;
                // The A-to-Z index depends on content unpacked under the app's files directory;
                // the JSON file inside its Json subfolder is the only gate for opening
                // AlphabetFragment.
                bundleFolder = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");
                // When the bundle folder is missing the back stack is popped; the JSON file inside
                // that folder cannot exist then either, so the toast branch below runs as well.
                if (!bundleFolder.exists()) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                bundleJsonFolder = new File(bundleFolder.getAbsolutePath(), "Json");
                allChaptersJsonFile = new File(bundleJsonFolder.getAbsolutePath(), "allchapterstopics.json");
                if (allChaptersJsonFile.exists()) {
                    AlphabetFragment alphabetFragment = new AlphabetFragment();
                    // Replaced with the back-stack name homeFragment, so going back empties the
                    // stack and triggers the listener registered in initListeners, which redraws
                    // the home screen.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, alphabetFragment, "AlphabetFragment").addToBackStack("homeFragment").commit();
                } else {
                    Toast.makeText(getActivity(), R.string.atoz_update_message, Toast.LENGTH_LONG).show();
                }
            }
        });
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
                startActivity(searchIntent);
            }
        });
        app_update_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog cannot be cancelled by tapping outside or pressing back, so the user
                // must choose one of its two buttons.
                new AlertDialog.Builder(getActivity()).setCancelable(false).
                        setMessage(getActivity().getString(R.string.redirect_to_app_store)).
                        setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // A VIEW intent for the app's store listing page. startActivity throws
                            // when no installed app can handle it; the exception is caught, a
                            // toast and a log entry follow, and the dialog is dismissed in either
                            // case.
                            Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.mivonia.professionalSpanish"));
                            startActivity(browserIntent);
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "Unable to Connect Try Again...", Toast.LENGTH_LONG).show();
                            Log.w("EXCEPTION", e);
                        }
                        dialog.dismiss();
                    }
                }).show();
            }
        });

        sync_update_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar menu is cleared and SyncNowFragment is added on top of the container
                // with add rather than replace, so the home views stay underneath while it shows.
                toolbar.getMenu().clear();
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, new SyncNowFragment(), "SyncNow").addToBackStack("homeFragment").commit();
            }
        });

        content_update_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are written to the store before DownloadActivity starts, so they are
                // already in place when that activity opens.
                mStore.setBoolean("UpdateNow", true);
                mStore.setBoolean("unzipcompleted", true);
                Intent intent = new Intent(getActivity(), DownloadActivity.class);
                startActivity(intent);
            }
        });

        return mRootView;
    }

    /**
     * Binds every view and shared object the rest of the class uses. It needs the fragment to be
     * attached, since getActivity() supplies the application, the toolbar and the store.
     */
    private void initialization() {
        try {
            mSearch = mRootView.findViewById(R.id.mSearch);
            application = ((ProfessionalApplication) getActivity().getApplication());
            mErrorPage= mRootView.findViewById(R.id.mErrorPage);
            sync_text = mRootView.findViewById(R.id.sync_text);
            sync_update_txt = mRootView.findViewById(R.id.sync_update_txt);
            app_text = mRootView.findViewById(R.id.app_text);
            app_update_txt = mRootView.findViewById(R.id.app_update_txt);
            content_text = mRootView.findViewById(R.id.content_text);
            content_update_txt = mRootView.findViewById(R.id.content_update_txt);
            cardViewStatus = mRootView.findViewById(R.id.cardViewStatus);
            scrollviewstatus = mRootView.findViewById(R.id.scrollviewstatus);
            Activity activity = getActivity();
            if (activity != null) {
                toolbar = activity.findViewById(R.id.toolbar);
            }
            // Looked up again on getActivity() without the null check above; if the activity is
            // null this throws and the catch below takes over.
            toolbar = getActivity().findViewById(R.id.toolbar);
            // Built from the application context so the store instance does not hold on to this
            // activity.
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());

            mIvFavoriteItem1 = mRootView.findViewById(R.id.mIvFavoriteItem1);
            mIvFavoriteItem2 = mRootView.findViewById(R.id.mIvFavoriteItem2);
            mIvFavoriteItem3 = mRootView.findViewById(R.id.mIvFavoriteItem3);
            // Each assignment is made inside add(), so every field is bound and the list filled in
            // the same step; the seven menu entries come first, then the three favorite labels.
            mTvMenus = new ArrayList<>();
            mTvMenus.add(mTvCmTopics = mRootView.findViewById(R.id.mTvCmTopics));
            mTvMenus.add(mTvCmVideos = mRootView.findViewById(R.id.mTvCmVideos));
            mTvMenus.add(mTvCmCalculator = mRootView.findViewById(R.id.mTvCmCalculator));
            mTvMenus.add(mTvCmResource = mRootView.findViewById(R.id.mTvCmResource));
            mTvMenus.add(mTvCmNews = mRootView.findViewById(R.id.mTvCmNews));
            mTvMenus.add(mTvCmFavorite = mRootView.findViewById(R.id.mTvCmFavorite));
            mTvMenus.add(mTvCmAbout = mRootView.findViewById(R.id.mTvCmAbout));
            mTvMenus.add(mFavoriteItem1 = mRootView.findViewById(R.id.mFavoriteItem1));
            mTvMenus.add(mFavoriteItem2 = mRootView.findViewById(R.id.mFavoriteItem2));
            mTvMenus.add(mFavoriteItem3 = mRootView.findViewById(R.id.mFavoriteItem3));
            // Gives the About entry initial focus so that keyboard and accessibility navigation
            // start from a known menu entry.
            mTvCmAbout.requestFocus();
        } catch (Exception e) {
            // An exception here is only logged, so any field after the failing lookup stays null.
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * Acts only when the device is offline: the sync line then shows the offline status message
     * and both update links and the app line are hidden. Online it changes nothing and leaves the
     * card to contentCheck.
     */
    public void checkForConnection() {

        if (!application.isNetworkAvailable()) {
            sync_text.setVisibility(View.VISIBLE);
            sync_update_txt.setVisibility(View.GONE);
            app_text.setVisibility(View.GONE);
            app_update_txt.setVisibility(View.GONE);
            sync_text.setText(getString(R.string.offline_check_app_status));
        }
    }

    @Override
    public void onResume() {
        // Each time the screen returns, the network check, the update check and contentCheck run
        // in that order, then the three favorite slots are redrawn from the store.
        super.onResume();
        checkForConnection();
        // A new CheckForUpdates is built on every resume; contentCheck runs afterwards and reads
        // whatever values are in the store at that moment.
        CheckForUpdates checkForUpdates = new CheckForUpdates(application);
        checkForUpdates.checkUpdateStatus();
        checkForUpdates.getVersionNum();
        contentCheck();
        // Writes the same marker string under the key HomeRecycleFav on every resume.
        mStore.setString("HomeRecycleFav", "HomeRecycleFav");
        // Checking whether its the home menu or not
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
            try {
                appbarTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homelogo, 0, 0);
                appbarTextView.setText("");
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
        }
        // Redraws slot 1 from the store. A slot counts as filled only when the stored item and its
        // name are both non-null; its label then shows the name with the favorite drawable.
        favorite1 = (Favorite1Items) mStore.getObject("Favorite1", Favorite1Items.class);
        if (favorite1 != null && favorite1.getName() != null) {
            mFavoriteItem1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_favorite_home_selector, 0, 0);
            mFavoriteItem1.setText(favorite1.getName());
            mIvFavoriteItem1.setVisibility(View.GONE);
        } else {
            mFavoriteItem1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_plus_home_selector, 0, 0);
            mFavoriteItem1.setText(R.string.add_favourites);
            mIvFavoriteItem1.setVisibility(View.GONE);
            // An empty slot hides all three delete icons; together with the filled branches hiding
            // their own icon, every delete icon is hidden after onResume whatever the slots hold.
            mIvFavoriteItem3.setVisibility(View.GONE);
            mIvFavoriteItem2.setVisibility(View.GONE);
        }

        // Same redraw for slot 2 under the key Favorite2.
        favorite2 = (Favorite1Items) mStore.getObject("Favorite2", Favorite1Items.class);
        if (favorite2 != null && favorite2.getName() != null) {
            mFavoriteItem2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_favorite_home_selector, 0, 0);
            mFavoriteItem2.setText(favorite2.getName());
            mIvFavoriteItem2.setVisibility(View.GONE);
        } else {
            mFavoriteItem2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_plus_home_selector, 0, 0);
            mFavoriteItem2.setText(R.string.add_favourites);
            mIvFavoriteItem1.setVisibility(View.GONE);
            mIvFavoriteItem3.setVisibility(View.GONE);
            mIvFavoriteItem2.setVisibility(View.GONE);
        }
        // Same redraw for slot 3 under the key Favorite3.
        favorite3 = (Favorite1Items) mStore.getObject("Favorite3", Favorite1Items.class);
        if (favorite3 != null && favorite3.getName() != null) {
            mFavoriteItem3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_favorite_home_selector, 0, 0);
            mFavoriteItem3.setText(favorite3.getName());
            mIvFavoriteItem3.setVisibility(View.GONE);
        } else {
            mFavoriteItem3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_plus_home_selector, 0, 0);
            mFavoriteItem3.setText(R.string.add_favourites);
            mIvFavoriteItem1.setVisibility(View.GONE);
            mIvFavoriteItem3.setVisibility(View.GONE);
            mIvFavoriteItem2.setVisibility(View.GONE);
        }

    }

    /**
     * Registers the back-stack listener and the click handlers for the favorites, their delete
     * icons and the seven menu entries. The favorite click handlers share one dispatch pattern:
     * read the item from the store, open the picker when the label still says add_favourites,
     * otherwise pick the destination screen by the item's type.
     */
    private void initListeners() {
        // Registered on the activity's fragment manager, so it fires for every back-stack change
        // in the activity, not only for ones this fragment starts.
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                try {
                    // Acts only when the stack has become empty, the moment the user is back on
                    // the home screen.
                    if (getActivity().getSupportFragmentManager() != null && getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
                        mSearch.setText("");
                        mSearch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_large, 0, 0, 0);
                        // Screens opened from home may add toolbar menu items, so the menu is
                        // cleared when the home screen is shown again.
                        toolbar.getMenu().clear();
                        appbarTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homelogo, 0, 0);
                        // All three favorites are read again because the store may have changed
                        // while another screen was on top, for example after a picker saved a new
                        // favorite.
                        favorite1 = (Favorite1Items) mStore.getObject("Favorite1", Favorite1Items.class);
                        favorite2 = (Favorite1Items) mStore.getObject("Favorite2", Favorite1Items.class);
                        favorite3 = (Favorite1Items) mStore.getObject("Favorite3", Favorite1Items.class);
                        if (favorite1 != null && favorite1.getName() != null) {
                            mFavoriteItem1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_favorite_home_selector, 0, 0);
                            mFavoriteItem1.setText(favorite1.getName());
                            mIvFavoriteItem1.setVisibility(View.GONE);
                        } else {
                            // Unlike onResume, an empty slot here only resets its label and
                            // drawable; the delete icons keep their current visibility.
                            mFavoriteItem1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_plus_home_selector, 0, 0);
                            mFavoriteItem1.setText(R.string.add_favourites);
                        }
                        if (favorite2 != null && favorite2.getName() != null) {
                            mFavoriteItem2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_favorite_home_selector, 0, 0);
                            mFavoriteItem2.setText(favorite2.getName());
                            mIvFavoriteItem2.setVisibility(View.GONE);
                        } else {
                            mFavoriteItem2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_plus_home_selector, 0, 0);
                            mFavoriteItem2.setText(R.string.add_favourites);
                        }

                        if (favorite3 != null && favorite3.getName() != null) {
                            mFavoriteItem3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_favorite_home_selector, 0, 0);
                            mFavoriteItem3.setText(favorite3.getName());
                            mIvFavoriteItem3.setVisibility(View.GONE);
                        } else {
                            mFavoriteItem3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_plus_home_selector, 0, 0);
                            mFavoriteItem3.setText(R.string.add_favourites);
                        }
                    }
                } catch (Exception e) {
                    // Exceptions, such as one from getActivity() returning null after the fragment
                    // is detached, are only logged.
                    Log.w("EXCEPTION", e);
                }
            }
        });
        mFavoriteItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read again from the store so the handler uses the latest saved item, not the
                // copy from the last redraw.
                favorite1 = (Favorite1Items) mStore.getObject("Favorite1", Favorite1Items.class);
                // The label text decides first: while it equals add_favourites the slot counts as
                // empty and HomeFavoriteFragment1 opens so the user can choose a favorite,
                // whatever the store holds.
                if (mFavoriteItem1.getText().toString().equals(getString(R.string.add_favourites))) {
                    HomeFavoriteFragment1 homeFavoriteFragment = new HomeFavoriteFragment1();
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, homeFavoriteFragment, "HomeFavoriteFragment").addToBackStack("homeFragment").commit();
                } else if (favorite1 != null && favorite1.getType() != null && favorite1.getType().equals(getString(R.string.medical_topics))) {
                    TopicsFragment topicsFragment = new TopicsFragment();
                    Bundle medicalTopicBundle = new Bundle();
                    medicalTopicBundle.putString("topicName", favorite1.getName());
                    topicsFragment.setArguments(medicalTopicBundle);
                    // The topic name goes both into the fragment arguments and into the store
                    // under topicName.
                    StorageUtil.getInstance(getActivity()).setString("topicName", favorite1.getName());
                    try {
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, topicsFragment, "TopicFragment")
                                .addToBackStack("homeFavoriteFragment")
                                .commit();
                    } catch (Exception e) {
                        Log.w("EXCEPTION", e);
                    }
                }
                else if (favorite1 != null && favorite1.getType() != null && favorite1.getType().equals(getString(R.string.symptoms))) {
                    SymtomsSubTopicFragment symtomsSubTopicFragment = new SymtomsSubTopicFragment();
                    Bundle gotoSymptomBundle = new Bundle();
                    gotoSymptomBundle.putString("symptoms_name", favorite1.getName());
                    favorite_SymptomTopicList = mStore.getListString("medicalTopicName_shortcuts");
                    favorite_SymptomChapterList = mStore.getListString("medicalChapterName_shortcuts");

                    String groupName = "";
                    int i = 0;
                    // Example: topics ["A", "B"] and chapters ["X", "Y"] with a favorite named "B"
                    // stop at i = 1 and give "Y"; with no match groupName stays the empty string.
                    for (String s : favorite_SymptomTopicList) {
                        if (s.equals(favorite1.getName())) {
                            groupName = favorite_SymptomChapterList.get(i);
                            break;
                        }
                        i++;
                    }
                    try {
                        gotoSymptomBundle.putString("symptomsGroup_name", groupName);
                        // The favorite's url field serves as the symptom id here, both in the
                        // arguments and in the store under symtopicid.
                        gotoSymptomBundle.putString("symptoms_id", favorite1.getUrl());
                        gotoSymptomBundle.putString("topicName", favorite1.getName());
                        symtomsSubTopicFragment.setArguments(gotoSymptomBundle);
                        StorageUtil.getInstance(getActivity()).setString("topicNameInS", favorite1.getName());
                        StorageUtil.getInstance(getActivity()).setString("symtomGroupName", groupName);
                        StorageUtil.getInstance(getActivity()).setString("symtopicid", favorite1.getUrl());
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, symtomsSubTopicFragment, "SymptomsSubTopicFragment")
                                .addToBackStack("symptomsFragment")
                                .commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (favorite1 != null && favorite1.getType() != null && (favorite1.getType().equals(getString(R.string.images)) || favorite1.getType().equals(getString(R.string.figures)))) {
                    ResourceImageDetail imageDetailWebView = new ResourceImageDetail();
                    Bundle imagebundle = new Bundle();
                    if (favorite1.getType().equals(getString(R.string.images))) {
                        imagebundle.putString("Clicked", "ImagesClicked");
                    } else if (favorite1.getType().equals(getString(R.string.figures))) {
                        imagebundle.putString("Clicked", "FiguresClicked");
                    }
                    imagebundle.putString("mediaResponse", favorite1.getUrl());
                    imagebundle.putString("figure_name", favorite1.getName());
                    imagebundle.putString("type", favorite1.getType());
                    imageDetailWebView.setArguments(imagebundle);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, imageDetailWebView, "FavoriteMedicalWebViewFragment").addToBackStack("homeFavoriteFragment").commit();
                } else if (favorite1 != null && favorite1.getType() != null && favorite1.getType().equals(getString(R.string.clinical_calculators))) {
                    CalculatorWebViewFragment calculatorWebViewFragment = new CalculatorWebViewFragment();
                    Bundle bundle = new Bundle();
                    // Calculators receive the stored url as calculatorUrl and the name as
                    // TopicName.
                    bundle.putString("calculatorUrl", favorite1.getUrl());
                    bundle.putString("TopicName", favorite1.getName());
                    calculatorWebViewFragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, calculatorWebViewFragment).addToBackStack("homeFavoriteFragment").commit();
                } else if (favorite1 != null && favorite1.getType() != null && favorite1.getType().equals(getString(R.string.videos))) {
                    VideoPlayFragment videoPlayFragment = new VideoPlayFragment();
                    Bundle bundle = new Bundle();
                    // The same url is passed under both mVideoURL and path, with the name as
                    // videoResponse.
                    bundle.putString("mVideoURL", favorite1.getUrl());
                    bundle.putString("path", favorite1.getUrl());
                    bundle.putString("videoResponse", favorite1.getName());
                    videoPlayFragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, videoPlayFragment).addToBackStack("homeFavoriteFragment").commit();
                } else if (favorite1 != null && favorite1.getType() != null && favorite1.getType().equals(getString(R.string.news_commentary))) {
                    NewsDetail newsDetailWebView = new NewsDetail();
                    Bundle newsbundle = new Bundle();
                    // putSerializable works here because String is Serializable; the receiving
                    // screen reads mediaResponse and mediaName.
                    newsbundle.putSerializable("mediaResponse", favorite1.getUrl());
                    newsbundle.putSerializable("mediaName", favorite1.getName());
                    newsDetailWebView.setArguments(newsbundle);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, newsDetailWebView).addToBackStack("homeFavoriteFragment").commit();
                } else if (favorite1 != null) {
                    if (favorite1 != null && favorite1.getType() != null && favorite1.getType().equals(getString(R.string.quizzes))) {
                        QuizzesQuestionFragment quizzesQuestionFragment = new QuizzesQuestionFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("quiz_res", favorite1.getUrl());
                        bundle.putString("quiz_name", favorite1.getName());
                        quizzesQuestionFragment.setArguments(bundle);
                        // Calling addToBackStack before replace gives the same result as after it,
                        // since a transaction records both steps until commit.
                        getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("resourceQuizFragment").replace(R.id.container_fragment, quizzesQuestionFragment, "QuizzesQuestionFragment").commit();
                    } else if (favorite1 != null && favorite1.getType() != null && favorite1.getType().equals(getString(R.string.labvalues))) {
                        LabValuesDetailFragment labValuesDetailFragment = new LabValuesDetailFragment();
                        Bundle labValuesBundle = new Bundle();
                        // Lab values get the url as labValuesResponse and the name as lab_name.
                        labValuesBundle.putString("labValuesResponse", favorite1.getUrl());
                        labValuesBundle.putString("lab_name", favorite1.getName());
                        labValuesDetailFragment.setArguments(labValuesBundle);
                        try {
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, labValuesDetailFragment).addToBackStack("labValuesFragment").commit();
                        } catch (Exception e) {
                            Log.w("EXCEPTION", e);
                        }
                    } else if (favorite1 != null && favorite1.getType() != null && favorite1.getType().equals(getString(R.string.Res3DModel))) {
                        Resource3DModelDetail resource3DModelDetail = new Resource3DModelDetail();
                        Bundle modelBundle = new Bundle();
                        // 3D models get the url as 3DModelResponse and the name as 3DModel_name,
                        // under their own back-stack name.
                        modelBundle.putString("3DModelResponse", favorite1.getUrl());
                        modelBundle.putString("3DModel_name", favorite1.getName());
                        resource3DModelDetail.setArguments(modelBundle);
                        try {
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, resource3DModelDetail).addToBackStack("3DModelResFragment").commit();
                        } catch (Exception e) {
                            Log.w("EXCEPTION", e);
                        }
                    } else if (favorite1 != null && favorite1.getType() != null && favorite1.getType().equals(getString(R.string.labtest))) {
                        ResourceLabTestDetailFragment resourceLabTestDetailFragment = new ResourceLabTestDetailFragment();
                        Bundle bundle = new Bundle();
                        // Lab tests reuse the calculatorUrl and TopicName argument keys.
                        bundle.putString("calculatorUrl", favorite1.getUrl());
                        bundle.putString("TopicName", favorite1.getName());
                        resourceLabTestDetailFragment.setArguments(bundle);
                        try {
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, resourceLabTestDetailFragment).addToBackStack("labValuesFragment").commit();
                        } catch (Exception e) {
                            Log.w("EXCEPTION", e);
                        }
                    } else if (favorite1 != null && favorite1.getType() != null && favorite1.getType().equals(getString(R.string.tables))) {
                        ResourceTableDetail resourceTableDetail = new ResourceTableDetail();
                        Bundle bundle = new Bundle();
                        // Tables get the name as mediaResponse and the url under both topicId and
                        // url.
                        bundle.putString("mediaResponse", favorite1.getName());
                        bundle.putString("topicId", favorite1.getUrl());
                        bundle.putString("url", favorite1.getUrl());
                        resourceTableDetail.setArguments(bundle);
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, resourceTableDetail).addToBackStack("tableResFragment").commit();
                    } else if (favorite1 != null && favorite1.getType() != null && favorite1.getType().equals(getString(R.string.abbreviations))) {
                        // Abbreviations and conversions open a local HTML page through the helpers
                        // below instead of using the favorite's url.
                        goToAbbreviations();
                    } else if (favorite1 != null && favorite1.getType() != null && favorite1.getType().contains(getString(R.string.audio))) {
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("audioName", favorite1.getName());
                            bundle.putString("audioPath", favorite1.getUrl());
                            String type = favorite1.getType();
                            // Only the part after the first slash becomes the description: a type
                            // such as "X/Y" yields "Y", and a type without a slash is passed
                            // whole.
                            if(type.contains("/")){
                                type=type.substring(type.indexOf("/")+1,type.length());
                            }
                            bundle.putString("description", type);
                            ResourceAudioDetailFragment resourceAudioDetailFragment = new ResourceAudioDetailFragment();
                            resourceAudioDetailFragment.setArguments(bundle);
                            // Added rather than replaced, so the home views stay beneath the audio
                            // screen.
                            getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("homeFavoriteFragment")
                                    .add(R.id.container_fragment, resourceAudioDetailFragment).commit();
                        } catch (Exception e) {
                            Log.w("EXCEPTION", e);
                        }
                    }else if (favorite1 != null && favorite1.getType() != null && favorite1.getType().equals(getString(R.string.conversion))) {
                        goToConversions();
                    }
                }
            }
        });
        // Slot 2 handles the same set of types as slot 1 with the same argument keys, in a
        // different order; here symptoms are checked inside the nested block after audio and lab
        // values.
        mFavoriteItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read again from the store under Favorite2 before deciding.
                favorite2 = (Favorite1Items) mStore.getObject("Favorite2", Favorite1Items.class);
                if (mFavoriteItem2.getText().toString().equals(getString(R.string.add_favourites))) {
                    HomeFavoriteFragment2 homeFavoriteFragment = new HomeFavoriteFragment2();
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, homeFavoriteFragment, "HomeFavoriteFragment").addToBackStack("homeFragment").commit();
                } else if (favorite2 != null && favorite2.getType() != null && favorite2.getType().equals(getString(R.string.medical_topics))) {
                    TopicsFragment topicsFragment = new TopicsFragment();
                    Bundle medicalTopicBundle = new Bundle();
                    medicalTopicBundle.putString("topicName", favorite2.getName());
                    topicsFragment.setArguments(medicalTopicBundle);
                    StorageUtil.getInstance(getActivity()).setString("topicName", favorite2.getName());
                    try {
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, topicsFragment, "TopicFragment")
                                .addToBackStack("homeFavoriteFragment")
                                .commit();
                    } catch (Exception e) {
                        Log.w("EXCEPTION", e);
                    }
                } else if (favorite2 != null && favorite2.getType() != null && (favorite2.getType().equals(getString(R.string.images)) || favorite2.getType().equals(getString(R.string.figures)))) {
                    ResourceImageDetail imageDetailWebView = new ResourceImageDetail();
                    Bundle imagebundle = new Bundle();
                    if (favorite2.getType().equals(getString(R.string.images))) {
                        imagebundle.putString("Clicked", "ImagesClicked");
                    } else if (favorite2.getType().equals(getString(R.string.figures))) {
                        imagebundle.putString("Clicked", "FiguresClicked");
                    }
                    imagebundle.putString("mediaResponse", favorite2.getUrl());
                    imagebundle.putString("figure_name", favorite2.getName());
                    imagebundle.putString("type", favorite2.getType());
                    imageDetailWebView.setArguments(imagebundle);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, imageDetailWebView, "FavoriteMedicalWebViewFragment").addToBackStack("homeFavoriteFragment").commit();
                } else if (favorite2 != null && favorite2.getType() != null && favorite2.getType().equals(getString(R.string.clinical_calculators))) {
                    CalculatorWebViewFragment calculatorWebViewFragment = new CalculatorWebViewFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("calculatorUrl", favorite2.getUrl());
                    bundle.putString("TopicName", favorite2.getName());
                    calculatorWebViewFragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, calculatorWebViewFragment).addToBackStack("homeFavoriteFragment").commit();
                } else if (favorite2 != null && favorite2.getType() != null && favorite2.getType().equals(getString(R.string.videos))) {
                    VideoPlayFragment videoPlayFragment = new VideoPlayFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("mVideoURL", favorite2.getUrl());
                    bundle.putString("path", favorite2.getUrl());
                    bundle.putString("videoResponse", favorite2.getName());
                    videoPlayFragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, videoPlayFragment).addToBackStack("homeFavoriteFragment").commit();
                } else if (favorite2 != null && favorite2.getType() != null && favorite2.getType().equals(getString(R.string.Res3DModel))) {
                    Resource3DModelDetail resource3DModelDetail = new Resource3DModelDetail();
                    Bundle modelBundle = new Bundle();
                    modelBundle.putString("3DModelResponse", favorite2.getUrl());
                    modelBundle.putString("3DModel_name", favorite2.getName());
                    resource3DModelDetail.setArguments(modelBundle);
                    try {
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, resource3DModelDetail).addToBackStack("3DModelResFragment").commit();
                    } catch (Exception e) {
                        Log.w("EXCEPTION", e);
                    }
                } else if (favorite2 != null && favorite2.getType() != null && favorite2.getType().equals(getString(R.string.news_commentary))) {
                    NewsDetail newsDetailWebView = new NewsDetail();
                    Bundle newsbundle = new Bundle();
                    newsbundle.putSerializable("mediaResponse", favorite2.getUrl());
                    newsbundle.putSerializable("mediaName", favorite2.getName());
                    newsDetailWebView.setArguments(newsbundle);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, newsDetailWebView).addToBackStack("homeFavoriteFragment").commit();
                } else if (favorite2 != null) {
                    if (favorite2 != null && favorite2.getType() != null && favorite2.getType().equals(getString(R.string.quizzes))) {
                        QuizzesQuestionFragment quizzesQuestionFragment = new QuizzesQuestionFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("quiz_res", favorite2.getUrl());
                        bundle.putString("quiz_name", favorite2.getName());
                        quizzesQuestionFragment.setArguments(bundle);
                        getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("resourceQuizFragment").replace(R.id.container_fragment, quizzesQuestionFragment, "QuizzesQuestionFragment").commit();
                    } else if (favorite2 != null && favorite2.getType() != null && favorite2.getType().contains(getString(R.string.audio))) {
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("audioName", favorite2.getName());
                            bundle.putString("audioPath", favorite2.getUrl());
                            String type = favorite2.getType();
                            if(type.contains("/")){
                                type=type.substring(type.indexOf("/")+1,type.length());
                            }
                            bundle.putString("description", type);
                            ResourceAudioDetailFragment resourceAudioDetailFragment = new ResourceAudioDetailFragment();
                            resourceAudioDetailFragment.setArguments(bundle);
                            getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("homeFavoriteFragment").
                                    add(R.id.container_fragment, resourceAudioDetailFragment).commit();
                        } catch (Exception e) {
                            Log.w("EXCEPTION", e);
                        }
                    } else if (favorite2 != null && favorite2.getType() != null && favorite2.getType().equals(getString(R.string.labvalues))) {
                        LabValuesDetailFragment labValuesDetailFragment = new LabValuesDetailFragment();
                        Bundle labValuesBundle = new Bundle();
                        labValuesBundle.putString("labValuesResponse", favorite2.getUrl());
                        labValuesBundle.putString("lab_name", favorite2.getName());
                        labValuesDetailFragment.setArguments(labValuesBundle);
                        try {
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, labValuesDetailFragment).addToBackStack("labValuesFragment").commit();
                        } catch (Exception e) {
                            Log.w("EXCEPTION", e);
                        }
                    } else if (favorite2 != null && favorite2.getType() != null && favorite2.getType().equals(getString(R.string.symptoms))) {
                        SymtomsSubTopicFragment symtomsSubTopicFragment = new SymtomsSubTopicFragment();
                        Bundle gotoSymptomBundle = new Bundle();
                        gotoSymptomBundle.putString("symptoms_name", favorite2.getName());
                        favorite_SymptomTopicList = mStore.getListString("medicalTopicName_shortcuts");
                        favorite_SymptomChapterList = mStore.getListString("medicalChapterName_shortcuts");

                        // Same parallel-list lookup as for slot 1: the chapter at the position of
                        // the first matching topic, or the empty string when nothing matches.
                        String groupName = "";
                        int i = 0;
                        for (String s : favorite_SymptomTopicList) {
                            if (s.equals(favorite2.getName())) {
                                groupName = favorite_SymptomChapterList.get(i);
                                break;
                            }
                            i++;
                        }
                        try {
                            gotoSymptomBundle.putString("symptomsGroup_name", groupName);
                            gotoSymptomBundle.putString("symptoms_id", favorite2.getUrl());
                            gotoSymptomBundle.putString("topicName", favorite2.getName());
                            symtomsSubTopicFragment.setArguments(gotoSymptomBundle);
                            StorageUtil.getInstance(getActivity()).setString("topicNameInS", favorite2.getName());
                            StorageUtil.getInstance(getActivity()).setString("symtomGroupName", groupName);
                            StorageUtil.getInstance(getActivity()).setString("symtopicid", favorite2.getUrl());
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .add(R.id.container_fragment, symtomsSubTopicFragment, "SymptomsSubTopicFragment")
                                    .addToBackStack("symptomsFragment")
                                    .commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (favorite2 != null && favorite2.getType() != null && favorite2.getType().equals(getString(R.string.labtest))) {
                        ResourceLabTestDetailFragment resourceLabTestDetailFragment = new ResourceLabTestDetailFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("calculatorUrl", favorite2.getUrl());
                        bundle.putString("TopicName", favorite2.getName());
                        resourceLabTestDetailFragment.setArguments(bundle);
                        try {
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, resourceLabTestDetailFragment).addToBackStack("labValuesFragment").commit();
                        } catch (Exception e) {
                            Log.w("EXCEPTION", e);
                        }
                    } else if (favorite2 != null && favorite2.getType() != null && favorite2.getType().equals(getString(R.string.tables))) {
                        ResourceTableDetail resourceTableDetail = new ResourceTableDetail();
                        Bundle bundle = new Bundle();
                        bundle.putString("mediaResponse", favorite2.getName());
                        bundle.putString("topicId", favorite2.getUrl());
                        bundle.putString("url", favorite2.getUrl());
                        resourceTableDetail.setArguments(bundle);
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, resourceTableDetail).addToBackStack("tableResFragment").commit();
                    } else if (favorite2 != null && favorite2.getType() != null && favorite2.getType().equals(getString(R.string.abbreviations))) {
                        goToAbbreviations();
                    }else if (favorite2 != null && favorite2.getType() != null && favorite2.getType().equals(getString(R.string.conversion))) {
                        goToConversions();
                    }

                }
            }
        });
        // Slot 3 handles the same set of types as the other slots, in its own order, reading the
        // item from the store under Favorite3.
        mFavoriteItem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                favorite3 = (Favorite1Items) mStore.getObject("Favorite3", Favorite1Items.class);
                if (mFavoriteItem3.getText().toString().equals(getString(R.string.add_favourites))) {
                    HomeFavoriteFragment3 homeFavoriteFragment = new HomeFavoriteFragment3();
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, homeFavoriteFragment, "HomeFavoriteFragment").addToBackStack("homeFragment").commit();
                } else if (favorite3 != null && favorite3.getType() != null && favorite3.getType().equals(getString(R.string.medical_topics))) {
                    TopicsFragment topicsFragment = new TopicsFragment();
                    Bundle medicalTopicBundle = new Bundle();
                    medicalTopicBundle.putString("topicName", favorite3.getName());
                    topicsFragment.setArguments(medicalTopicBundle);
                    StorageUtil.getInstance(getActivity()).setString("topicName", favorite3.getName());
                    try {
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, topicsFragment, "TopicFragment")
                                .addToBackStack("homeFavoriteFragment")
                                .commit();
                    } catch (Exception e) {
                        Log.w("EXCEPTION", e);
                    }
                } else if (favorite3 != null && favorite3.getType() != null && (favorite3.getType().equals(getString(R.string.images)) || favorite3.getType().equals(getString(R.string.figures)))) {
                    ResourceImageDetail imageDetailWebView = new ResourceImageDetail();
                    Bundle imagebundle = new Bundle();
                    if (favorite3.getType().equals(getString(R.string.images))) {
                        imagebundle.putString("Clicked", "ImagesClicked");
                    } else if (favorite3.getType().equals(getString(R.string.figures))) {
                        imagebundle.putString("Clicked", "FiguresClicked");
                    }
                    imagebundle.putString("mediaResponse", favorite3.getUrl());
                    imagebundle.putString("figure_name", favorite3.getName());
                    imagebundle.putString("type", favorite3.getType());
                    imageDetailWebView.setArguments(imagebundle);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, imageDetailWebView, "FavoriteMedicalWebViewFragment").addToBackStack("homeFavoriteFragment").commit();
                } else if (favorite3 != null && favorite3.getType() != null && favorite3.getType().equals(getString(R.string.clinical_calculators))) {
                    CalculatorWebViewFragment calculatorWebViewFragment = new CalculatorWebViewFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("calculatorUrl", favorite3.getUrl());
                    bundle.putString("TopicName", favorite3.getName());
                    calculatorWebViewFragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, calculatorWebViewFragment).addToBackStack("homeFavoriteFragment").commit();
                } else if (favorite3 != null && favorite3.getType() != null && favorite3.getType().equals(getString(R.string.videos))) {
                    VideoPlayFragment videoPlayFragment = new VideoPlayFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("mVideoURL", favorite3.getUrl());
                    bundle.putString("path", favorite3.getUrl());
                    bundle.putString("videoResponse", favorite3.getName());
                    videoPlayFragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, videoPlayFragment).addToBackStack("homeFavoriteFragment").commit();
                } else if (favorite3 != null && favorite3.getType() != null && favorite3.getType().equals(getString(R.string.news_commentary))) {
                    NewsDetail newsDetailWebView = new NewsDetail();
                    Bundle newsbundle = new Bundle();
                    newsbundle.putSerializable("mediaResponse", favorite3.getUrl());
                    newsbundle.putSerializable("mediaName", favorite3.getName());
                    newsDetailWebView.setArguments(newsbundle);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, newsDetailWebView).addToBackStack("homeFavoriteFragment").commit();
                } else if (favorite3 != null && favorite3.getType() != null && favorite3.getType().equals(getString(R.string.Res3DModel))) {
                    Resource3DModelDetail resource3DModelDetail = new Resource3DModelDetail();
                    Bundle modelBundle = new Bundle();
                    modelBundle.putString("3DModelResponse", favorite3.getUrl());
                    modelBundle.putString("3DModel_name", favorite3.getName());
                    resource3DModelDetail.setArguments(modelBundle);
                    try {
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, resource3DModelDetail).addToBackStack("3DModelResFragment").commit();
                    } catch (Exception e) {
                        Log.w("EXCEPTION", e);
                    }
                } else if (favorite3 != null) {
                    if (favorite3 != null && favorite3.getType() != null && favorite3.getType().equals(getString(R.string.quizzes))) {
                        QuizzesQuestionFragment quizzesQuestionFragment = new QuizzesQuestionFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("quiz_res", favorite3.getUrl());
                        bundle.putString("quiz_name", favorite3.getName());
                        quizzesQuestionFragment.setArguments(bundle);
                        getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("resourceQuizFragment").replace(R.id.container_fragment, quizzesQuestionFragment, "QuizzesQuestionFragment").commit();
                    } else if (favorite3 != null && favorite3.getType() != null && favorite3.getType().equals(getString(R.string.labvalues))) {
                        LabValuesDetailFragment labValuesDetailFragment = new LabValuesDetailFragment();
                        Bundle labValuesBundle = new Bundle();
                        labValuesBundle.putString("labValuesResponse", favorite3.getUrl());
                        labValuesBundle.putString("lab_name", favorite3.getName());
                        labValuesDetailFragment.setArguments(labValuesBundle);
                        try {
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, labValuesDetailFragment).addToBackStack("labValuesFragment").commit();
                        } catch (Exception e) {
                            Log.w("EXCEPTION", e);
                        }
                    } else if (favorite3 != null && favorite3.getType() != null && favorite3.getType().equals(getString(R.string.symptoms))) {
                        SymtomsSubTopicFragment symtomsSubTopicFragment = new SymtomsSubTopicFragment();
                        Bundle gotoSymptomBundle = new Bundle();
                        gotoSymptomBundle.putString("symptoms_name", favorite3.getName());
                        favorite_SymptomTopicList = mStore.getListString("medicalTopicName_shortcuts");
                        favorite_SymptomChapterList = mStore.getListString("medicalChapterName_shortcuts");

                        // Same lookup as the other slots: the chapter at the position of the first
                        // topic equal to the favorite's name, or the empty string.
                        String groupName = "";
                        int i = 0;
                        for (String s : favorite_SymptomTopicList) {
                            if (s.equals(favorite3.getName())) {
                                groupName = favorite_SymptomChapterList.get(i);
                                break;
                            }
                            i++;
                        }
                        try {
                            gotoSymptomBundle.putString("symptomsGroup_name", groupName);
                            gotoSymptomBundle.putString("symptoms_id", favorite3.getUrl());
                            gotoSymptomBundle.putString("topicName", favorite3.getName());
                            symtomsSubTopicFragment.setArguments(gotoSymptomBundle);
                            StorageUtil.getInstance(getActivity()).setString("topicNameInS", favorite3.getName());
                            StorageUtil.getInstance(getActivity()).setString("symtomGroupName", groupName);
                            StorageUtil.getInstance(getActivity()).setString("symtopicid", favorite3.getUrl());
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .add(R.id.container_fragment, symtomsSubTopicFragment, "SymptomsSubTopicFragment")
                                    .addToBackStack("symptomsFragment")
                                    .commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (favorite3 != null && favorite3.getType() != null && favorite3.getType().equals(getString(R.string.labtest))) {
                        ResourceLabTestDetailFragment resourceLabTestDetailFragment = new ResourceLabTestDetailFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("calculatorUrl", favorite3.getUrl());
                        bundle.putString("TopicName", favorite3.getName());
                        resourceLabTestDetailFragment.setArguments(bundle);
                        try {
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, resourceLabTestDetailFragment).addToBackStack("labValuesFragment").commit();
                        } catch (Exception e) {
                            Log.w("EXCEPTION", e);
                        }
                    } else if (favorite3 != null && favorite3.getType() != null && favorite3.getType().equals(getString(R.string.tables))) {
                        ResourceTableDetail resourceTableDetail = new ResourceTableDetail();
                        Bundle bundle = new Bundle();
                        bundle.putString("mediaResponse", favorite3.getName());
                        bundle.putString("topicId", favorite3.getUrl());
                        bundle.putString("url", favorite3.getUrl());
                        resourceTableDetail.setArguments(bundle);
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, resourceTableDetail).addToBackStack("tableResFragment").commit();
                    } else if (favorite3 != null && favorite3.getType() != null && favorite3.getType().contains(getString(R.string.audio))) {
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("audioName", favorite3.getName());
                            bundle.putString("audioPath", favorite3.getUrl());
                            String type = favorite3.getType();
                            if(type.contains("/")){
                                type=type.substring(type.indexOf("/")+1,type.length());
                            }
                            bundle.putString("description", type);
                            ResourceAudioDetailFragment resourceAudioDetailFragment = new ResourceAudioDetailFragment();
                            resourceAudioDetailFragment.setArguments(bundle);
                            getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("homeFavoriteFragment").
                                    add(R.id.container_fragment, resourceAudioDetailFragment).commit();
                        } catch (Exception e) {
                            Log.w("EXCEPTION", e);
                        }
                    } else if (favorite3 != null && favorite3.getType() != null && favorite3.getType().equals(getString(R.string.abbreviations))) {
                            goToAbbreviations();
                    }else if (favorite3 != null && favorite3.getType() != null && favorite3.getType().equals(getString(R.string.conversion))) {
                        goToConversions();
                    }
                }
            }
        });


        // Returning true consumes the long press, so the normal click handler does not also open
        // the favorite afterwards.
        mFavoriteItem1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // An empty slot has nothing to delete, so its delete icon stays hidden.
                if (!mFavoriteItem1.getText().toString().equals(getString(R.string.add_favourites))) {
                    mIvFavoriteItem1.setVisibility(View.VISIBLE);
                    // Brings the icon in front of the label so it draws on top and receives the
                    // next tap.
                    mIvFavoriteItem1.bringToFront();
                }
                return true;
            }
        });
        mFavoriteItem2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!mFavoriteItem2.getText().toString().equals(getString(R.string.add_favourites))) {
                    mIvFavoriteItem2.setVisibility(View.VISIBLE);
                    mIvFavoriteItem2.bringToFront();
                }
                return true;
            }
        });

        mFavoriteItem3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!mFavoriteItem3.getText().toString().equals(getString(R.string.add_favourites))) {
                    mIvFavoriteItem3.setVisibility(View.VISIBLE);
                    mIvFavoriteItem3.bringToFront();
                }
                return true;
            }
        });

        mIvFavoriteItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion asks for confirmation in a dialog that cannot be cancelled without
                // choosing a button.
                new AlertDialog.Builder(getActivity()).setCancelable(false).
                        setMessage(R.string.wouldYouLikeToDeleteFav).
                        setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // On yes the label goes back to the empty state, so the next tap
                                // on it opens the picker, and null is written to the store under
                                // Favorite1.
                                mFavoriteItem1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_plus_home_selector, 0, 0);
                                mFavoriteItem1.setText(R.string.add_favourites);
                                mIvFavoriteItem1.setVisibility(View.GONE);
                                mStore.putObject("Favorite1", null);
                            }
                        }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On no the favorite stays and only the delete icon is hidden again.
                        mIvFavoriteItem1.setVisibility(View.GONE);
                        dialog.dismiss();
                    }
                }).show();
            }
        });
        // Same confirmation flow for slot 2, clearing Favorite2 on yes.
        mIvFavoriteItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(getActivity()).setCancelable(false).
                        setMessage(R.string.wouldYouLikeToDeleteFav).
                        setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mFavoriteItem2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_plus_home_selector, 0, 0);
                                mFavoriteItem2.setText(R.string.add_favourites);
                                mIvFavoriteItem2.setVisibility(View.GONE);
                                mStore.putObject("Favorite2", null);

                            }
                        }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mIvFavoriteItem2.setVisibility(View.GONE);
                        dialog.dismiss();
                    }
                }).show();
            }
        });

        // Same confirmation flow for slot 3, clearing Favorite3 on yes.
        mIvFavoriteItem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(getActivity()).setCancelable(false).
                        setMessage(R.string.wouldYouLikeToDeleteFav).
                        setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mFavoriteItem3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_plus_home_selector, 0, 0);
                                mFavoriteItem3.setText(R.string.add_favourites);
                                mIvFavoriteItem3.setVisibility(View.GONE);
                                mStore.putObject("Favorite3", null);

                            }
                        }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mIvFavoriteItem3.setVisibility(View.GONE);
                        dialog.dismiss();
                    }
                }).show();
            }
        });

        mTvCmTopics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every menu entry first clears the saved favorites bundles and hides the
                // keyboard, then briefly marks itself selected before opening its screen.
                clearBundles();
                setSelectionMenu(view.getId());
                // The home view and all its children are marked as not important for
                // accessibility, so accessibility services skip them while the section screen is
                // shown.
                getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                SectionFragment sectionFragment = new SectionFragment();
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, sectionFragment, "SectionFragment").addToBackStack("homeFragment").commit();
                // No menu view has View.NO_ID, so this deselects every entry.
                setSelectionMenu(View.NO_ID);
            }
        });
        mTvCmVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearBundles();
                setSelectionMenu(view.getId());
                VideoFragment videoFragment = new VideoFragment();
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, videoFragment, "VideoFragment").addToBackStack("homeFragment").commit();
                setSelectionMenu(View.NO_ID);
            }
        });
        mTvCmCalculator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearBundles();
                setSelectionMenu(view.getId());
                CalculatorsFragment calculatorFragment = new CalculatorsFragment();
                // The calculators screen is committed without a tag, unlike most other menu
                // screens.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, calculatorFragment).addToBackStack("homeFragment").commit();
                // The title is set right after commit; commit only schedules the transaction, so
                // the title appears before the new screen is attached.
                appbarTextView.setText(R.string.clinical_calculators);

                setSelectionMenu(View.NO_ID);
            }
        });
        mTvCmResource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearBundles();
                setSelectionMenu(view.getId());
                ResourceFragment resourceFragment = new ResourceFragment();
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, resourceFragment, "ResourceFragment").addToBackStack("homeFragment").commit();
                appbarTextView.setText(R.string.resources);

                setSelectionMenu(View.NO_ID);
            }
        });
        mTvCmNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearBundles();
                setSelectionMenu(view.getId());
                // Selection is set and cleared before the transaction here, and the toolbar menu
                // is cleared so the news screen starts with none.
                setSelectionMenu(View.NO_ID);
                toolbar.getMenu().clear();
                getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("homeFragment").replace(R.id.container_fragment, new NewsFragment()).commit();
            }
        });

        mTvCmFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearBundles();
                setSelectionMenu(view.getId());
                Bundle bundle = new Bundle();
                // An empty nextFragment argument is passed to the favorites screen.
                bundle.putString("nextFragment", "");
                FavoritesFragment favoritesFragment = new FavoritesFragment();
                favoritesFragment.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, favoritesFragment, "FavoriteFragment").addToBackStack("homeFragment").commit();
                appbarTextView.setText(R.string.favourites);
                setSelectionMenu(View.NO_ID);
            }
        });

        mTvCmAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearBundles();
                setSelectionMenu(view.getId());
                // The About screen also starts with an empty toolbar menu and receives this
                // fragment's nextFragment value.
                toolbar.getMenu().clear();
                Bundle bundle = new Bundle();
                bundle.putString("nextFragment", nextFragment);
                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                aboutHomeFragment.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment").addToBackStack("homeFragment").commit();
                setSelectionMenu(View.NO_ID);
            }
        });
    }

    /**
     * Opens the abbreviations page stored as an HTML file in the bundle folder under the app's
     * files directory; the file's absolute path is passed as commonUrl to CommonWebView.
     */
    private void goToAbbreviations() {
        File bundleFolder;
        File abbreviationFile;
        String abbreviationUrl;
        bundleFolder = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");
        abbreviationFile = new File(bundleFolder.getAbsolutePath(), "abbreviations.html");
        abbreviationUrl = abbreviationFile.getAbsolutePath();
        Bundle bundle = new Bundle();
        // The share icon is turned off for abbreviations and on for conversions.
        bundle.putBoolean("isshareIconEnable", false);
        bundle.putString("parent", getString(R.string.abbreviations));
        bundle.putString("commonUrl", abbreviationUrl);
        CommonWebView commonWebView = new CommonWebView();
        commonWebView.setArguments(bundle);
        try {
            // Uses the back-stack name resourceFragment and the tag AbbrevationsFragment; a failed
            // commit is only logged.
            getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("resourceFragment").replace(R.id.container_fragment, commonWebView, "AbbrevationsFragment").commit();
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * Opens the conversion table HTML file from the same bundle folder through CommonWebView,
     * without a fragment tag.
     */
    private void goToConversions() {
        File bundleFolder;
        File conversionFile;
        String conversionUrl;
        bundleFolder = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");
        conversionFile = new File(bundleFolder.getAbsolutePath(), "ctable.html");
        conversionUrl = conversionFile.getAbsolutePath();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isshareIconEnable", true);
        bundle.putString("parent", getString(R.string.conversion));
        bundle.putString("commonUrl", conversionUrl);
        CommonWebView commonWebView = new CommonWebView();
        commonWebView.setArguments(bundle);
        try {
            getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("resourceFragment").replace(R.id.container_fragment, commonWebView).commit();
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * Sets the singleton bundle holders of the favorites screens to null, so a screen opened from
     * the home menu starts fresh, then hides the soft keyboard using the search box's window
     * token.
     */
    private void clearBundles() {

        FavoritesFragment.FavoritesFragmentBundle.getInstance().setBundle(null);
        FavCalculatorsFragment.FavCalculatorsFragmentBundle.getInstance().setBundle(null);
        FavMedicaltopicsFragment.FavMedicaltopicsFragmentBundle.getInstance().setBundle(null);
        FavVideosFragment.FavVideosFragmentBundle.getInstance().setBundle(null);
        FavResourcesFragment.FavResourcesFragmentBundle.getInstance().setBundle(null);
        FavNewsFragment.FavNewsFragmentBundle.getInstance().setBundle(null);
        ProfessionalApplication.hideInputWindow(getContext(), mSearch.getWindowToken());
    }

    /**
     * Marks exactly the entry whose id equals the argument as selected and focused, and clears
     * selection and focus on the other nine views in mTvMenus.
     */
    private void setSelectionMenu(int id) {
        for (TextView tvMenu : mTvMenus) {
            // Views from the layout carry real ids, so View.NO_ID matches none of them.
            if (tvMenu.getId() == id) {
                tvMenu.setSelected(true);
                tvMenu.requestFocus();
            } else {
                tvMenu.setSelected(false);
                tvMenu.clearFocus();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            try {
                appbarTextView = activity.findViewById(R.id.toolbartext);
                appbarTextView.setClickable(false);
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
        }
    }

    /**
     * Sets up the status card from three inputs: network state, contentUpdateStr ("true" means new
     * content), and appUpdateFlag (1 means an app update). The blocks run in sequence and later ones
     * overwrite the visibility set by earlier ones. Any exception is only printed.
     */
    private void contentCheck() {
        // The whole status update runs inside one try, so an exception at any step leaves the card
        // as the earlier steps set it. A null contentUpdateStr would make the first
        // equalsIgnoreCase call throw.
        try {
            // CheckForUpdates stores both values; appUpdateFlag is 1 when the store's version is newer.
            contentUpdateStr = mStore.getString("contentUpdateStr");
            playStoreAppVersion = mStore.getString("playStoreAppVersion");
            // The installed version name comes from the package manager; any exception from that
            // lookup or from building and comparing the two Version values sets the flag to 0.
            try {
                String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
                appUpdateFlag = new CheckForUpdates.Version(playStoreAppVersion).compareTo(new CheckForUpdates.Version(versionName)) > 0 ? 1 : 0;
            } catch (Exception e) {
                appUpdateFlag = 0;
            }
            // Online, the first chain picks the content and app lines, then two later blocks can
            // override them: the UpdateLater block and the idle block.
            if (application.isNetworkAvailable()) {

                // New content and an app update together: the sync line and the app-update line
                // are shown, and setAppUpdateSpanClick() writes the update link into app_text.
                if (contentUpdateStr.equalsIgnoreCase("true")
                        && appUpdateFlag == 1) {
                    // sync_text and app_text are set here, but setSyncNowSpanClick and
                    // setAppUpdateSpanClick run afterwards and replace their text with combined
                    // clickable text while hiding both link views.
                    sync_text.setVisibility(View.VISIBLE);
                    sync_update_txt.setVisibility(View.VISIBLE);
                    app_text.setVisibility(View.VISIBLE);
                    app_update_txt.setVisibility(View.GONE);
                    content_text.setVisibility(View.GONE);
                    content_update_txt.setVisibility(View.GONE);
                    cardViewStatus.setVisibility(View.VISIBLE);
                    scrollviewstatus.setVisibility(View.VISIBLE);
                    sync_text.setText(getString(R.string.new_content_available));

                    SpannableString syncnow = new SpannableString(getString(R.string.syncnow));
                    syncnow.setSpan(new UnderlineSpan(), 0, syncnow.length(), 0);
                    sync_update_txt.setText(syncnow);

                    app_text.setText(getString(R.string.app_update_available));

                    SpannableString updateapp = new SpannableString(getString(R.string.update));
                    updateapp.setSpan(new UnderlineSpan(), 0, updateapp.length(), 0);
                    app_update_txt.setText(updateapp);

                    setSyncNowSpanClick();
                    setAppUpdateSpanClick();
                } else if (appUpdateFlag == 1) {

                    // App update only: the sync and content lines are hidden, and
                    // setAppUpdateSpanClick then hides the separate update link and writes the
                    // clickable message into app_text.
                    content_text.setVisibility(View.GONE);
                    content_update_txt.setVisibility(View.GONE);
                    sync_text.setVisibility(View.GONE);
                    sync_update_txt.setVisibility(View.GONE);
                    app_text.setVisibility(View.VISIBLE);
                    app_update_txt.setVisibility(View.VISIBLE);
                    cardViewStatus.setVisibility(View.VISIBLE);
                    scrollviewstatus.setVisibility(View.VISIBLE);

                    setAppUpdateSpanClick();

                } else if (contentUpdateStr.equalsIgnoreCase("true")) {

                    // Content update only: setSyncNowSpanClick writes the clickable new-content
                    // message into sync_text and hides sync_update_txt.
                    sync_text.setVisibility(View.VISIBLE);
                    sync_update_txt.setVisibility(View.VISIBLE);
                    app_text.setVisibility(View.GONE);
                    app_update_txt.setVisibility(View.GONE);
                    content_text.setVisibility(View.GONE);
                    content_update_txt.setVisibility(View.GONE);

                    cardViewStatus.setVisibility(View.VISIBLE);
                    scrollviewstatus.setVisibility(View.VISIBLE);

                    setSyncNowSpanClick();
                }
                // A stored UpdateLater flag without new content overrides the chain above.
                // Example: online, contentUpdateStr "false", appUpdateFlag 1 and UpdateLater true:
                // the app-only branch first shows the app line, then this block hides it and shows
                // the content-update line with its upgrade link, and the idle block below is
                // skipped.
                if (mStore.getBoolean("UpdateLater") && !contentUpdateStr.equalsIgnoreCase("true")) {
                    content_text.setVisibility(View.VISIBLE);
                    content_update_txt.setVisibility(View.VISIBLE);
                    sync_text.setVisibility(View.GONE);
                    sync_update_txt.setVisibility(View.GONE);
                    app_text.setVisibility(View.GONE);
                    app_update_txt.setVisibility(View.GONE);
                    content_text.setText(getString(R.string.content_update_available));
                    cardViewStatus.setVisibility(View.VISIBLE);
                    scrollviewstatus.setVisibility(View.VISIBLE);

                    SpannableString updatenow = new SpannableString(getString(R.string.upgrade_now));
                    updatenow.setSpan(new UnderlineSpan(), 0, updatenow.length(), 0);
                    content_update_txt.setText(updatenow);
                } else if (mStore.getBoolean("UpdateLater") && contentUpdateStr.equalsIgnoreCase("true")) {
                    sync_text.setVisibility(View.VISIBLE);
                    sync_update_txt.setVisibility(View.VISIBLE);
                    content_text.setVisibility(View.GONE);
                    content_update_txt.setVisibility(View.GONE);

                    cardViewStatus.setVisibility(View.VISIBLE);
                    scrollviewstatus.setVisibility(View.VISIBLE);

                    setSyncNowSpanClick();
                }

                // Idle state, with no new content, no app update and no pending UpdateLater: only
                // the plain online status message is shown.
                if (!contentUpdateStr.equalsIgnoreCase("true") && appUpdateFlag != 1 && !mStore.getBoolean("UpdateLater")) {
                    sync_text.setVisibility(View.VISIBLE);
                    sync_update_txt.setVisibility(View.GONE);
                    app_text.setVisibility(View.GONE);
                    app_update_txt.setVisibility(View.GONE);
                    content_text.setVisibility(View.GONE);
                    content_update_txt.setVisibility(View.GONE);
                    cardViewStatus.setVisibility(View.VISIBLE);
                    scrollviewstatus.setVisibility(View.VISIBLE);

                    sync_text.setText(getString(R.string.online_app_status));
                    // Resets the typeface to normal on the sync line, which may have held
                    // clickable text from an earlier call.
                    sync_text.setTypeface(null, Typeface.NORMAL);
                }

            } else {
                // Offline with a pending UpdateLater: the content-update line and its upgrade link
                // are shown together with the offline status message; no app or sync links are
                // offered.
                if (mStore.getBoolean("UpdateLater")) {
                    content_text.setVisibility(View.VISIBLE);
                    content_update_txt.setVisibility(View.VISIBLE);
                    cardViewStatus.setVisibility(View.VISIBLE);
                    scrollviewstatus.setVisibility(View.VISIBLE);
                    app_text.setVisibility(View.GONE);
                    app_update_txt.setVisibility(View.GONE);
                    sync_text.setVisibility(View.VISIBLE);
                    sync_update_txt.setVisibility(View.GONE);

                    content_text.setText(getString(R.string.content_update_available));

                    SpannableString updatenow = new SpannableString(getString(R.string.upgrade_now));
                    updatenow.setSpan(new UnderlineSpan(), 0, updatenow.length(), 0);
                    content_update_txt.setText(updatenow);

                    sync_text.setText(getString(R.string.offline_check_app_status));
                    sync_text.setTypeface(null, Typeface.NORMAL);
                } else {
                    // Offline and nothing pending: only the offline status message is shown.
                    cardViewStatus.setVisibility(View.VISIBLE);
                    scrollviewstatus.setVisibility(View.VISIBLE);
                    sync_text.setVisibility(View.VISIBLE);
                    sync_update_txt.setVisibility(View.GONE);
                    app_text.setVisibility(View.GONE);
                    app_update_txt.setVisibility(View.GONE);
                    content_text.setVisibility(View.GONE);
                    content_update_txt.setVisibility(View.GONE);
                    sync_text.setText(getString(R.string.offline_check_app_status));
                    sync_text.setTypeface(null, Typeface.NORMAL);
                }
            }
        } catch (Exception e) {
            // Exceptions are only printed, not logged through Log or shown to the user.
            e.printStackTrace();
        }

    }

    /**
     * Shows the app-update notice as one clickable line in app_text instead of using the separate
     * app_update_txt link, which it hides.
     */
    private void setAppUpdateSpanClick() {
        app_update_txt.setVisibility(View.GONE);
        // The text is message + " " + link + " ". Example: a 20-character message and a
        // 6-character link give 28 characters, and the spans below cover positions 20 to 27, the
        // space and the link, leaving out the trailing space.
        String text = getString(R.string.app_update_available) + " " + getString(R.string.update) + " ";
        SpannableString ss = new SpannableString(text);

        ss.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // Opens the same store confirmation dialog as the app_update_txt link in
                // onCreateView.
                new AlertDialog.Builder(getActivity()).setCancelable(false).
                        setMessage(getActivity().getString(R.string.redirect_to_app_store)).
                        setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.mivonia.professionalSpanish"));
                            startActivity(browserIntent);
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "Unable to Connect Try Again...", Toast.LENGTH_LONG).show();
                            Log.w("EXCEPTION", e);
                        }
                        dialog.dismiss();
                    }
                }).show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
            }
        }, getString(R.string.app_update_available).length(), text.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Applying Blue color to clickable text
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#00BFFF")),
                getString(R.string.app_update_available).length(), text.length() - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        final TextView textView = app_text;
        textView.setText(ss);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps; the transparent
        // highlight keeps a tap from leaving a coloured box behind.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(android.graphics.Color.TRANSPARENT);
    }

    /**
     * Shows the new-content notice as one clickable line in sync_text and hides the separate
     * sync_update_txt link; the same message + " " + link + " " layout and span range apply as in
     * setAppUpdateSpanClick.
     */
    private void setSyncNowSpanClick() {
        sync_update_txt.setVisibility(View.GONE);
        String contentupdate = getString(R.string.new_content_available) + " " + getString(R.string.syncnow) + " ";
        SpannableString content = new SpannableString(contentupdate);

        content.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // Does the same as the sync_update_txt link: clears the toolbar menu and adds
                // SyncNowFragment over the home screen under the back-stack name homeFragment.
                toolbar.getMenu().clear();

                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, new SyncNowFragment(), "SyncNow").addToBackStack("homeFragment").commit();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
            }
        }, getString(R.string.new_content_available).length(), contentupdate.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Applying Blue color to clickable text
        content.setSpan(new ForegroundColorSpan(Color.parseColor("#00BFFF")),
                getString(R.string.new_content_available).length(), contentupdate.length() - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        final TextView contentupdatetextView = sync_text;
        contentupdatetextView.setText(content);
        // Without this movement method the span would be drawn but taps on it would not be
        // delivered.
        contentupdatetextView.setMovementMethod(LinkMovementMethod.getInstance());
        contentupdatetextView.setHighlightColor(android.graphics.Color.TRANSPARENT);
    }
}
