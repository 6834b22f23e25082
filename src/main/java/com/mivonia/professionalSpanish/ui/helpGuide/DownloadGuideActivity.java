/*
 * Shows a terms-of-use screen on first run and then hands off to DownloadActivity. onCreate
 * inflates a terms layout, fills its three text blocks from HTML string resources, and wires up
 * the links and the error-page buttons. It then reads StorageUtil flags to decide whether to show
 * that layout in a non-cancelable dialog or to go straight on. The dialog's agree button and the
 * direct path both end in launchHomeScreen, which records the app version and the first-launch
 * flag, starts DownloadActivity and finishes.
 */
package com.mivonia.professionalSpanish.ui.helpGuide;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.ui.DownloadActivity;
import com.mivonia.professionalSpanish.utils.StorageUtil;
import com.mivonia.professionalSpanish.utils.TextViewLinkHandler;

public class DownloadGuideActivity extends AppCompatActivity {
	private StorageUtil mStore;
	private ProfessionalApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStore = StorageUtil.getInstance((this).getApplicationContext());
		application = (ProfessionalApplication) getApplication();
		setContentView(R.layout.activity_guide_download);
		try {
			LayoutInflater inflater = getLayoutInflater();
			// Inflated without a parent because it becomes the terms dialog's content view; it is
			// built even when the dialog is never shown.
			final View layout = inflater.inflate(R.layout.fragment_abt_terms, null);

			final TextView tvFAboutContent1 = layout.findViewById(R.id.tvFaAboutContent);
			final TextView tvFAboutContent2 = layout.findViewById(R.id.tvFaAboutContent2);
			final TextView tvFAboutContent3 = layout.findViewById(R.id.tvFaAboutContent3);

			final RelativeLayout mCommonBottomBar = layout.findViewById(R.id.mCommonBottomBar);
			// The bottom bar is hidden because the dialog supplies its own agree and disagree
			// buttons.
			mCommonBottomBar.setVisibility(View.GONE);
			TextView tvFaAboutHeader = layout.findViewById(R.id.tvFaAboutHeader);
			tvFaAboutHeader.setText(Html.fromHtml(getString(R.string.about_terms)));
			tvFAboutContent1.setText(Html.fromHtml(getString(R.string.about_terms_of_use)));
			tvFAboutContent2.setText(Html.fromHtml(getString(R.string.about_terms_of_use2)));
			tvFAboutContent3.setText(Html.fromHtml(getString(R.string.about_terms_of_use3)));
			final LinearLayout mErrorPage = layout.findViewById(R.id.mErrorPage);
			final TextView errtextview2 = layout.findViewById(R.id.errtextview2);
			Button button1 = layout.findViewById(R.id.button1);
			Button button2 = layout.findViewById(R.id.button2);
			// All three text blocks share this logic: with a connection, a tapped link goes to a
			// confirmation dialog; without one, the inline error page is raised over the text with
			// a not-connected message.
			tvFAboutContent1.setMovementMethod(new TextViewLinkHandler() {
				@Override
				public void onLinkClick(String url) {
					if (application.isNetworkAvailable()) {
						createAlertDialog(url);
					} else {
						mErrorPage.bringToFront();
						mErrorPage.setVisibility(View.VISIBLE);
						errtextview2.setText(R.string.not_connected);
					}
				}
			});
			tvFAboutContent2.setMovementMethod(new TextViewLinkHandler() {
				@Override
				public void onLinkClick(String url) {
					if (application.isNetworkAvailable()) {
						createAlertDialog(url);
					} else {
						mErrorPage.bringToFront();
						mErrorPage.setVisibility(View.VISIBLE);
						errtextview2.setText(R.string.not_connected);
					}
				}
			});
			tvFAboutContent3.setMovementMethod(new TextViewLinkHandler() {
				@Override
				public void onLinkClick(String url) {
					if (application.isNetworkAvailable()) {
						createAlertDialog(url);
					} else {
						mErrorPage.bringToFront();
						mErrorPage.setVisibility(View.VISIBLE);
						errtextview2.setText(R.string.not_connected);
					}
				}
			});
			// The error page's buttons either open the system Wi-Fi settings or hide the page
			// again, leaving the terms in place.
			button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProfessionalApplication.openWifiSettings(getApplicationContext());
				}
			});
			button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mErrorPage.setVisibility(View.GONE);
				}
			});

			// An empty stored PreVersion means launchHomeScreen has never run, so the terms must
			// be accepted first.
			if ((null != mStore && mStore.getString("PreVersion").equalsIgnoreCase(""))) {
				if (!isFinishing()) {
					callTermsOfUseAlert(layout);
				}
			} else if ((null != mStore && !mStore.getBoolean("DownloadCompleted"))) {
				if (!isFinishing()) {
					if (mStore.getBoolean("isFirstLaunchGuide")) {
						launchHomeScreen();
					} else {
						callTermsOfUseAlert(layout);
					}
				}
			} else if ((null != mStore && mStore.isKeyAvailable("NotificationDownloadCompleted"))) {
				launchHomeScreen();
			} else {
				launchHomeScreen();
			}
		} catch (Exception e) {
			Log.w("EXCEPTION", e);
		}
	}

	private void launchHomeScreen() {
		try {
			// Every branch sets AppContentVersion to 9.0, and only the empty-PreVersion branch
			// stores a new version. Example: on first run PreVersion is empty, so the installed
			// versionName is saved, and the next onCreate no longer takes the terms-first branch.
			PackageInfo pInfo = (getPackageManager()).getPackageInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			if (null != mStore.getString("PreVersion")
					&& !mStore.getString("PreVersion").equalsIgnoreCase("")) {
				if (mStore.getString("PreVersion").equalsIgnoreCase(pInfo.versionName)) {
					mStore.setString("AppContentVersion", "9.0");
				} else {
					mStore.setString("PreVersion", mStore.getString("PreVersion"));
					mStore.setString("AppContentVersion", "9.0");
				}
			} else {
				mStore.setString("PreVersion", pInfo.versionName);
				mStore.setString("AppContentVersion", "9.0");
			}
		} catch (Exception e) {
			Log.w("EXCEPTION", e);
		}
		// Set outside the try so the flag is written even if the package lookup failed; onCreate
		// reads it to skip the terms on a later launch with an unfinished download.
		mStore.setBoolean("isFirstLaunchGuide", true);
		startActivity(new Intent(DownloadGuideActivity.this, DownloadActivity.class));
		if (TextUtils.isEmpty(mStore.getString("InitialAlert"))) {
			mStore.setString("InitialAlert", "InitialAlert");
		}
		finish();
	}

	private void callTermsOfUseAlert(View layout) {
		AlertDialog.Builder builder = new AlertDialog.Builder(DownloadGuideActivity.this);
		builder.setTitle(R.string.terms_of_use);
		builder.setView(layout);
		// The user must choose a button. Agree records the offline-images flag and proceeds.
		// Disagree closes the activity without writing any flag, so the same checks run again on
		// the next launch.
		builder.setCancelable(false).setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				mStore.setBoolean("store_images_offline_diloag", true);
				launchHomeScreen();
				dialog.dismiss();
			}
		}).setNegativeButton(R.string.disagree, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				finish();
			}
		}).show();
	}

	/**
	 * Asks before leaving the app; only the proceed button fires an ACTION_VIEW intent for the
	 * tapped link.
	 */
	private void createAlertDialog(final String url) {
		new AlertDialog.Builder(DownloadGuideActivity.this).setCancelable(false).setMessage(R.string.proceed_outside_app)
				.setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(i);
						dialog.dismiss();
					}
				}).show();
	}
}
