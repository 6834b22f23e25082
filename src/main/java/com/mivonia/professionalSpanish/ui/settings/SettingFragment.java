/*
 * Runs the settings screen, where the user switches dark mode, turns the daily pearl on or off,
 * and chooses between downloaded images and online images. configureViews binds the views, paints
 * every row from stored preferences, and only then attaches the listeners. The fragment and the
 * rest of the app share state through StorageUtil keys such as "dark_mode_enabled",
 * "pearl_enabled", "images_downloaded" and the image mode under IMAGE_DEFAULT. The image row opens
 * a confirm dialog. Proceeding either hands off to DownloadActivity, or reports the
 * minimum-content choice to the server and deletes the local images through
 * setUserOperationResponse.
 */
package com.mivonia.professionalSpanish.ui.settings;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.ActionMode;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.analytics.AnalyticsUtils;
import com.mivonia.professionalSpanish.common.BaseFragment;
import com.mivonia.professionalSpanish.services.ConnectionDetector;
import com.mivonia.professionalSpanish.services.RetrofitRestClient;
import com.mivonia.professionalSpanish.ui.DownloadActivity;
import com.mivonia.professionalSpanish.ui.about.AboutHomeFragment;
import com.mivonia.professionalSpanish.utils.FileUtils;
import com.mivonia.professionalSpanish.utils.StorageUtil;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener so the back arrow and About icon can share one onClick switch,
 * while the image row and both switches use their own anonymous listeners.
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {

    private Switch darkModeSwitch, pearlSwitch;
    private LinearLayout mErrorPage;
    private ImageView ivBmPrevious,mIvLcAbout;
    private ActionMode mActionMode;
    private TextView textView, downloadText, pearlText, darkModeText;
    private ImageView darkModeIcon, downloadIcon, pearlIcon;
    private String parentTitle = "";
    private RelativeLayout downloadImagesRow;
    private StorageUtil mStore;
    private ProfessionalApplication application;
    private Bundle bundle;
    /**
     * Used by onClick to tell whether About has been opened from here; it becomes
     * "AboutHomeFragment" after the first About click.
     */
    private String nextFragment="";
    /**
     * Preference key for the image mode. The code compares its value with "ImagesOnline",
     * "ImagesOnDevice", "ImagesFigureOnly" or an empty string.
     */
    private static final String IMAGE_DEFAULT = "ImageDefault";
    private static final String SHOW_PEARL_OF_THE_DAY = "show_pearl_of_the_day";
    /**
     * Cached copy of the "images_downloaded" preference. The cancel button in
     * openContentSettingsDialog reads it again before using it.
     */
    private boolean isDownloaded;
    /**
     * Dark mode flag read once in initialCheck. The inactive colours of every row follow this
     * stored value, not the live switch position, until the activity is recreated.
     */
    boolean nightmode;

    /**
     * Fragments need a public no-argument constructor so the framework can rebuild them after
     * recreation.
     */
    public SettingFragment() {
        bundle = null;
    }

    @Override
    protected int getLayoutId() {
       return R.layout.fragment_setting;
    }

    /**
     * The order matters: initialCheck uses views found in initialization, and it runs before
     * clickListener so the setChecked calls there fire no listener and do not trigger the recreate
     * in the dark mode handler.
     */
    @Override
    protected void configureViews(View view) {
        initialization(view);
        initialCheck();
        clickListener();
    }

    /**
     * The toolbar title view belongs to the host activity rather than this fragment's layout, so
     * it is looked up through getActivity(). The fragment must be attached when this runs.
     */
    public void initialization(View view) {
        darkModeSwitch = view.findViewById(R.id.switch_darkmode_setting);
        darkModeIcon = view.findViewById(R.id.setting_darkbutton);
        darkModeText = view.findViewById(R.id.setting_dm_T);
        pearlSwitch = view.findViewById(R.id.switch_pearl_setting);
        pearlIcon = view.findViewById(R.id.setting_pearl);
        pearlText = view.findViewById(R.id.setting_pearl_t);
        downloadIcon = view.findViewById(R.id.setting_downlaoad_image);
        downloadText = view.findViewById(R.id.setting_downlaoad_text);
        downloadImagesRow = view.findViewById(R.id.set_image_download);
        textView = getActivity().findViewById(R.id.toolbartext);
        textView.setText(R.string.settings);
        mStore = StorageUtil.getInstance(getActivity());
        application = (ProfessionalApplication) getActivity().getApplication();
        ivBmPrevious = view.findViewById(R.id.mIvBmbPrevious);
        mErrorPage = view.findViewById(R.id.mErrorPage);
        mIvLcAbout = view.findViewById(R.id.mIvLcAbout);


    }

    /**
     * Paints in two passes. The first pass sets the inactive colours from nightmode, and the later
     * checks override them for active rows. Example: with nightmode true and pearl_enabled true,
     * the pearl text is first set to darkmode_color, then to settings_color, and ends with the
     * setting_pearl_click icon.
     */
    public void initialCheck() {
        isDownloaded = StorageUtil.getInstance(getActivity()).getBoolean("images_downloaded",false);
        nightmode = StorageUtil.getInstance(getActivity()).getBoolean("dark_mode_enabled",false);

        if(nightmode){
            pearlText.setTextColor(getResources().getColor(R.color.darkmode_color));
            downloadText.setTextColor(getResources().getColor(R.color.darkmode_color));
            darkModeText.setTextColor(getResources().getColor(R.color.darkmode_color));
            pearlIcon.setImageResource(R.drawable.pearl_setting_darkmode);
        }else {
            pearlText.setTextColor(getResources().getColor(R.color.bottomBarColor));
            downloadText.setTextColor(getResources().getColor(R.color.bottomBarColor));
            darkModeText.setTextColor(getResources().getColor(R.color.bottomBarColor));
            pearlIcon.setImageResource(R.drawable.setting_pearlod);
        }

        //If Dark Mode Enabled
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            darkModeSwitch.setChecked(true);
            darkModeText.setTextColor(getResources().getColor(R.color.settings_color));
            darkModeIcon.setImageResource(R.drawable.sun_orange_darkmode);
        } else {
            darkModeSwitch.setChecked(false);
        }

        //Check for the Default Check for Pearl of the Day
        boolean isPearlDay = StorageUtil.getInstance(getActivity()).getBoolean("pearl_enabled",false);

        // When the pearl is off, the colour and icon are set again from nightmode. The result is
        // the same as the first pass, but this branch stands on its own.
        if (isPearlDay) {
            pearlSwitch.setChecked(true);
            pearlIcon.setImageResource(R.drawable.setting_pearl_click);
            pearlText.setTextColor(getResources().getColor(R.color.settings_color));
        } else {
            pearlSwitch.setChecked(false);

            if (nightmode){
                pearlText.setTextColor(getResources().getColor(R.color.darkmode_color));
                pearlIcon.setImageResource(R.drawable.pearl_setting_darkmode);
            }else {
                pearlText.setTextColor(getResources().getColor(R.color.bottomBarColor));
                pearlIcon.setImageResource(R.drawable.setting_pearlod);
            }

        }

        // Check for the Download Images
        if(isDownloaded){
            downloadText.setTextColor(getResources().getColor(R.color.settings_color));
            downloadIcon.setImageResource(R.drawable.setting_download_click);
        } else {
            if (nightmode){
                downloadText.setTextColor(getResources().getColor(R.color.darkmode_color));
            }else {
                downloadText.setTextColor(getResources().getColor(R.color.bottomBarColor));
            }
           downloadIcon.setImageResource(R.drawable.downloadimage_inactive);
        }
    }

    /**
     * Wires the back arrow and About icon to onClick. The image row and both switches get their
     * own handlers, which persist each choice to StorageUtil as soon as it is made.
     */
    public void clickListener() {
        ivBmPrevious.setOnClickListener(this);
        mIvLcAbout.setOnClickListener(this);
        downloadImagesRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is highlighted right away. If the user cancels,
                // openContentSettingsDialog repaints it from the stored download flag.
                downloadText.setTextColor(getResources().getColor(R.color.settings_color));
                downloadIcon.setImageResource(R.drawable.setting_download_click);

                    // Clears the "UnZipstarted" flag each time the image row is tapped, before any
                    // dialog is shown.
                    mStore.setBoolean("UnZipstarted", false);
                    // The dialog text depends on the current image mode. "ImagesOnline" offers the
                    // on-device option, while "ImagesOnDevice", "ImagesFigureOnly" or an empty
                    // mode offer the online option. Any other value shows no dialog and leaves the
                    // row highlighted.
                    if (mStore != null && mStore.getString(IMAGE_DEFAULT).equalsIgnoreCase("ImagesOnline")) {
                        openContentSettingsDialog(getString(R.string.image_on_device_info_txt));
                    } else if (mStore != null && mStore.getString(IMAGE_DEFAULT).equalsIgnoreCase("ImagesOnDevice") || mStore.getString(IMAGE_DEFAULT).equalsIgnoreCase("ImagesFigureOnly")) {
                        openContentSettingsDialog(getString(R.string.image_online_Info_txt));
                    } else if (mStore != null && mStore.getString(IMAGE_DEFAULT).equalsIgnoreCase("")) {
                        openContentSettingsDialog(getString(R.string.image_online_Info_txt));
                    }


            }
        });
        // Each toggle persists the flag, passes the new theme to FileUtils.updateDarkThemeInJs,
        // and recreates the activity so the new night mode takes effect. The rebuilt fragment then
        // repaints itself in initialCheck.
        darkModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked == true) {
                    Log.i("Setting", "Switch On Dark MOde");
                    darkModeText.setTextColor(getResources().getColor(R.color.settings_color));
                    darkModeIcon.setImageResource(R.drawable.sun_orange_darkmode);
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                        StorageUtil.getInstance(getActivity()).setBoolean("dark_mode_enabled",true);
                        FileUtils.updateDarkThemeInJs(true);
                        getActivity().recreate();

                } else {

                    Log.i("Setting", "Switch Off Dark MOde");
                    // nightmode still holds the value read before this toggle, so the text colour
                    // comes from the theme that is currently shown.
                    if (nightmode){
                        darkModeText.setTextColor(getResources().getColor(R.color.darkmode_color));
                    }else {
                            darkModeText.setTextColor(getResources().getColor(R.color.bottomBarColor));
                    }

                    darkModeIcon.setImageResource(R.drawable.moon_new);
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

                        StorageUtil.getInstance(getActivity()).setBoolean("dark_mode_enabled",false);
                        FileUtils.updateDarkThemeInJs(false);
                        getActivity().recreate();
                }
            }
        });

        // Checking the switch stores pearl_enabled as true. Unchecking it opens
        // showPearlSettingsDialog. That dialog is modal and its button runs after this handler
        // returns, so the button decides the final pearl_enabled value and switch state.
        pearlSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    pearlText.setTextColor(getResources().getColor(R.color.settings_color));
                    pearlIcon.setImageResource(R.drawable.setting_pearl_click);
                    StorageUtil.getInstance(getActivity()).setBoolean("pearl_enabled",true);
                } else {
                    showPearlSettingsDialog();
                    pearlIcon.setImageResource(R.drawable.setting_pearlod);
                    mStore.setBoolean(SHOW_PEARL_OF_THE_DAY, false);
                    StorageUtil.getInstance(getActivity()).setBoolean("pearl_enabled",true);
                    if (nightmode){
                        pearlText.setTextColor(getResources().getColor(R.color.darkmode_color));
                        pearlIcon.setImageResource(R.drawable.pearl_setting_darkmode);
                    }else {
                        pearlText.setTextColor(getResources().getColor(R.color.bottomBarColor));
                        pearlIcon.setImageResource(R.drawable.setting_pearlod);
                    }
                }
            }
        });
    }

    /**
     * The dialog cannot be cancelled by tapping outside it, so one of its two buttons always
     * closes it. The proceed button branches on the same image mode that chose the message in the
     * row handler.
     */
    private void openContentSettingsDialog(String message) {

            new AlertDialog.Builder(getActivity()).setCancelable(false).setMessage(message)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Reads the download flag again so the row shows the real stored
                            // state, undoing the early highlight made when the row was tapped.
                            isDownloaded = StorageUtil.getInstance(getActivity()).getBoolean("images_downloaded",false);
                            Log.i("Settings", "On Click cancel  Download Images");
                            downloadIcon.setImageResource(R.drawable.downloadimage_inactive);
                            if (nightmode){
                                downloadText.setTextColor(getResources().getColor(R.color.darkmode_color));
                            }else {
                                downloadText.setTextColor(getResources().getColor(R.color.bottomBarColor));
                            }

                            if (isDownloaded){
                                downloadText.setTextColor(getResources().getColor(R.color.settings_color));
                                downloadIcon.setImageResource(R.drawable.setting_download_click);
                            }
                            dialogInterface.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Moving from online to downloaded images needs a connection. Without
                            // one, only a toast is shown and no stored value changes.
                            if (mStore.getString(IMAGE_DEFAULT).equalsIgnoreCase("ImagesOnline")) {
                                if (new ConnectionDetector(getActivity()).isConnectingToInternet()) {
                                    // Marks the content settings and sets the mode to
                                    // ImagesFigureOnly before starting DownloadActivity and
                                    // finishing the host activity. images_downloaded is set to
                                    // true as soon as the download screen is launched.
                                    mStore.setBoolean("ContentSettings", true);
                                    mStore.setString(IMAGE_DEFAULT, "ImagesFigureOnly");
                                    Intent mIntent = new Intent(getActivity(), DownloadActivity.class);
                                    startActivity(mIntent);
                                    getActivity().finish();
                                    AnalyticsUtils.getInstance().postEvents(getActivity(), "Full_Content", "", "", "");
                                    downloadText.setTextColor(getResources().getColor(R.color.settings_color));
                                    downloadIcon.setImageResource(R.drawable.setting_download_click);
                                    StorageUtil.getInstance(getActivity()).setBoolean("images_downloaded",true);
                                } else
                                    Toast.makeText(getActivity(), getString(R.string.turnOnInternet), Toast.LENGTH_SHORT).show();
                            } else if (mStore.getString(IMAGE_DEFAULT).equalsIgnoreCase("ImagesOnDevice")
                                    || mStore.getString(IMAGE_DEFAULT).equalsIgnoreCase("ImagesFigureOnly")) {
                                AnalyticsUtils.getInstance().postEvents(getActivity(), "Minimum_Content", "", "", "");
                                getUserOperationMethod();
                            } else if (mStore != null && mStore.getString(IMAGE_DEFAULT).equalsIgnoreCase("")) {
                                getUserOperationMethod();
                            }
                            dialogInterface.dismiss();
                        }
                    }).show();

    }

    /**
     * When the network is up, the minimum-content option is reported first, and local images are
     * removed only after the server answers. Any response counts, whatever its status or body. A
     * failure shows a toast and changes nothing locally. With no network, the switch is applied at
     * once without reporting.
     */
    @SuppressLint("HardwareIds")
    void getUserOperationMethod() {
        if (application.isNetworkAvailable()) {

            // The per-device ANDROID_ID is sent with the request; reading it is what the
            // HardwareIds lint suppression on this method covers.
            String deviceId = Settings.Secure.getString(getActivity().getContentResolver(),Settings.Secure.ANDROID_ID);

            String urlKey = "https://api.manuals.example/";

            RetrofitRestClient retrofitRestClient;
            retrofitRestClient = new RetrofitRestClient();
            // Report the minimum-content option for this device to the server
            Call<Boolean> getResponse = retrofitRestClient.urlInfoRetrofit(urlKey).getUserOperationResponse("health-manuals/v1/setuseroption",
                    "professional", "es", "MSDSpanish", deviceId, "Min","Android");
            getResponse.enqueue(new Callback<Boolean>() {
                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                    // An answer that comes after the screen was left changes nothing, as on failure.
                    if (getActivity() == null) return;
                    setUserOperationResponse();
                }

                @Override
                public void onFailure(Call<Boolean> call, Throwable t) {
                    if (getActivity() == null) return;
                    // On failure the image mode, files and row stay as they were, so the user can
                    // tap the row and try again.
                    Toast.makeText(getActivity(), "We could not process your request now.\n Please try again later", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            setUserOperationResponse();
        }
    }

    /**
     * Puts the settings caption back on the given text view when navigation comes back from the
     * About screen.
     */
    @Override
    protected void resetParentTitleFromAbout(TextView mACaption) {
        mACaption.setText(getString(R.string.setting));
    }

    /**
     * Deletes the downloaded images folder, sets the mode to ImagesOnline, stores "Min" with its
     * quote characters under "appDetailText" before calling FileUtils.appDetailjsFileCreation, and
     * clears ContentSettings. It then repaints the row as inactive and sets images_downloaded to
     * false.
     */
    private void setUserOperationResponse() {
        File parentDir = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");
        if (!parentDir.exists()) {
            getFragmentManager().popBackStack();
        }
        // Builds the images folder path one nested directory at a time under the parent folder,
        // then deletes that folder's whole tree.
        File subDir = new File(parentDir.getAbsolutePath(), "~");
        subDir = new File(subDir.getAbsolutePath(), "media");
        subDir = new File(subDir.getAbsolutePath(), "manual");
        subDir = new File(subDir.getAbsolutePath(), "professional");
        subDir = new File(subDir.getAbsolutePath(), "images");
        deleteRecursive(subDir);
        mStore.setString(IMAGE_DEFAULT, "ImagesOnline");
        mStore.setString("appDetailText", "\"Min\"");
        FileUtils.appDetailjsFileCreation(getActivity());
        mStore.setBoolean("ContentSettings", false);
        Toast.makeText(getActivity(), getString(R.string.images_online_status_text), Toast.LENGTH_SHORT).show();
        downloadText.setTextColor(getResources().getColor(nightmode ? R.color.darkmode_color : R.color.bottomBarColor));
        downloadIcon.setImageResource(R.drawable.downloadimage_inactive);
        StorageUtil.getInstance(getActivity()).setBoolean("images_downloaded",false);
    }


    /**
     * Deletes depth-first, removing the children before their directory, because File.delete
     * cannot remove a directory that is not empty. A null argument does nothing. If listFiles
     * returns null, the children are skipped. The result of delete is not used, so a missing path
     * does not stop the process.
     */
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null) {
            if (fileOrDirectory.isDirectory()) {
                if (fileOrDirectory.listFiles() != null)
                    for (File child : fileOrDirectory.listFiles()) {
                        deleteRecursive(child);
                    }
            }
            if (!fileOrDirectory.delete()) {
            }
        }
    }

    /**
     * "No, never" stores false and sets the switch off. That switch is already off, so no change
     * listener fires. "Yes" stores true and turns the switch back on, which runs the checked
     * branch of the pearl listener and repaints the row as active.
     */
    private void showPearlSettingsDialog() {

        new AlertDialog.Builder(getActivity()).setCancelable(false).setMessage(R.string.pearl_of_the_day_settings)
                .setPositiveButton(R.string.no_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        StorageUtil.getInstance(getActivity()).setBoolean("pearl_enabled",false);
                        pearlSwitch.setChecked(false);
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        StorageUtil.getInstance(getActivity()).setBoolean("pearl_enabled",true);
                        pearlSwitch.setChecked(true);
                        pearlIcon.setImageResource(R.drawable.setting_pearl_click);
                        pearlText.setTextColor(getResources().getColor(R.color.settings_color));
                        dialogInterface.dismiss();
                    }
                }).show();
    }
    /**
     * The title is set again on every resume, because returning from a fragment on the back stack
     * can leave another screen's title in the app bar.
     */
    @Override
    public void onResume() {
        super.onResume();
        TextView appbarTextView = getAppbarTextView();
        if (appbarTextView != null) {
            appbarTextView.setText(R.string.setting);
        }
    }
    @Override
    public void  onClick(View v) {
        // The back arrow and About icon are the views this fragment registers here. The button1
        // and button2 cases handle the open-settings and dismiss buttons of the error page.
        switch (v.getId()) {

            case R.id.button1:
                ProfessionalApplication.openWifiSettings(getActivity());
                break;

            case R.id.button2:
                mErrorPage.setVisibility(View.GONE);
                break;

            case R.id.mIvLcAbout:
                Bundle args1 = new Bundle();
                args1.putString("nextFragment", nextFragment);
                nextFragment = "AboutHomeFragment";
                bundle=null;
                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                aboutHomeFragment.setArguments(args1);
                addFragment(aboutHomeFragment, "AboutHomeFragment", "settingFragment");
                break;
            // Any open action mode is finished before going back, so it does not stay on screen
            // over the previous fragment.
            case R.id.mIvBmbPrevious:
                if (mActionMode != null) {
                    mActionMode.finish();
                }
                getActivity().onBackPressed();
                break;
            default:
                if (nextFragment.equals("AboutHomeFragment")) {
                    Bundle args = new Bundle();
                    args.putString("nextFragment", nextFragment);

                    AboutHomeFragment aboutHomeFragment1 = new AboutHomeFragment();
                    aboutHomeFragment1.setArguments(args);
                    addFragment(aboutHomeFragment1, "AboutHomeFragment", "settingFragmeant");

                }

        }
    }
}
