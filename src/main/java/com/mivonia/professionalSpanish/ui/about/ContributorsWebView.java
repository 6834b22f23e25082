/*
 * Displays an about-section page in a WebView. The page is chosen from the fragment arguments: the
 * url under "commonUrl", a dark-mode flag under "DarkEnable" and a title under "parent". Titles
 * matching one of the listed online sections load the url over the network, or show an error panel
 * when offline. Any other title treats the url as a local file path. A WebViewClient shows a
 * progress overlay while pages load and routes every clicked link itself. onResume,
 * internalBackpress and onPreviousPressed rely on the title and WebView that configureViews sets.
 */
package com.mivonia.professionalSpanish.ui.about;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.services.ConnectionDetector;
import com.mivonia.professionalSpanish.ui.medicaltopics.TopicsFragment;
import com.mivonia.professionalSpanish.utils.AccessibilityUtils;

import java.io.File;

public class ContributorsWebView extends BaseAboutFragment {

	private WebView webView;
	/**
	 * Parent section title from the arguments; it picks the loading mode and titles the app bar,
	 * and stays empty until configureViews reads it.
	 */
	private String title = "";
	/**
	 * Whether the WebView follows the system night mode; replaced by "DarkEnable" when arguments
	 * exist, which gives false if that key is absent.
	 */
	boolean isDark = true;
	/**
	 * Progress overlay shown from each page start until the page finishes, and hidden again on
	 * detach.
	 */
	private RelativeLayout rBarLayout;
	private TextView errtextview2;
	Button button1, button2;
	/**
	 * Connectivity snapshot taken once in configureViews and not refreshed afterwards.
	 */
	Boolean isInternetPresent;
	ConnectionDetector connectionDetector;
	private LinearLayout mErrorPage;
	ImageView mIvLcAbout;

	@Override
	public void onDetach() {
		super.onDetach();
		if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
			rBarLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_contributors_webview;
	}

	@Override
	protected void configureViews(View rootView) {
		rBarLayout = rootView.findViewById(R.id.pBarLayout);
		webView = rootView.findViewById(R.id.wvFcwWebVw);
		mIvLcAbout = rootView.findViewById(R.id.mIvLcAbout);
		
		String url = getArguments().getString("commonUrl");
		Bundle bundle = getArguments();
		if (bundle != null) {
			isDark = bundle.getBoolean("DarkEnable");
		}
		title = getArguments().getString("parent");

		connectionDetector = new ConnectionDetector(getActivity());
		isInternetPresent = connectionDetector.isConnectingToInternet();
		mErrorPage = rootView.findViewById(R.id.mErrorPage);
		errtextview2 = rootView.findViewById(R.id.errtextview2);
		button1 = rootView.findViewById(R.id.button1);
		button2 = rootView.findViewById(R.id.button2);
		// button1 opens the wireless settings through the application helper; button2 acts like
		// the system back key.
		button1.setOnClickListener(new OnClickListener() { 

			@Override
			public void onClick(View v) {
				ProfessionalApplication.openWifiSettings(getActivity());

			}
		});

		button2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});

		// The icon, visible only for news commentary, adds an about-home fragment told to continue
		// to the contributor web view, putting it on the back stack above this one.
		mIvLcAbout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle bundle = new Bundle();
				bundle.putString("nextFragment", "ContributorWebview");
				AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();

				// set Fragmentclass Arguments
				aboutHomeFragment.setArguments(bundle);

				getFragmentManager().beginTransaction()
						.add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment")
						.addToBackStack("newsFragment").commit();
			}
		});

		// Dark rendering is forced to match the system night mode only when the flag is set and
		// the WebView supports it; an undefined night mode leaves the setting untouched.
		if (isDark && WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
			int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
			switch (nightModeFlags) {
				case Configuration.UI_MODE_NIGHT_YES:
					WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
					break;

				case Configuration.UI_MODE_NIGHT_NO:
					WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_OFF);
					break;

			}
		}
		ImageView shareButton = rootView.findViewById(R.id.mIvBmbShare);
		// The WebView starts invisible; onPageFinished later passes it to setVisibleHandler.
		setVisibilityForWebView(false);
		webView.setInitialScale(1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAllowContentAccess(true);
		// Pinch zoom stays available while the on-screen zoom buttons are hidden.
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(true);
		webView.setWebChromeClient(new WebChromeClient());
		
		//accessibility
				AccessibilityUtils.performAccessibility(webView);

		// Before KitKat a single-column layout is used; later versions use overview mode with a
		// wide viewport, each setting applied only if it is not already on.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			if (!webView.getSettings().getLayoutAlgorithm().equals(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)) {
				webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			}
		} else {
			if (!webView.getSettings().getLoadWithOverviewMode()) {
				webView.getSettings().setLoadWithOverviewMode(true);
			}
			if (!webView.getSettings().getUseWideViewPort()) {
				webView.getSettings().setUseWideViewPort(true);
			}
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		File webViewFile = null;

		try {
			// Titles are compared case-insensitively with the online section names; a match loads
			// the url from the network, and anything else treats the url as a file path.
			if (title.equalsIgnoreCase(getString(R.string.editorial_board)) || title.equalsIgnoreCase(getString(R.string.manual_staff))
					|| title.equalsIgnoreCase(getString(R.string.privacy_policy))
					|| title.equalsIgnoreCase(getString(R.string.overview))
					|| title.equalsIgnoreCase(getString(R.string.history))
					|| title.equalsIgnoreCase(getString(R.string.contributors))
					|| title.equalsIgnoreCase(getString(R.string.global_knowladge))
					|| title.equalsIgnoreCase(getString(R.string.content_providers_online))
					|| title.equalsIgnoreCase(getString(R.string.news_commentary))) {
				// Offline, the url is never loaded; the error panel is brought to the front with
				// the not-connected message.
				if (isInternetPresent) {
					if (title.equalsIgnoreCase(getString(R.string.news_commentary)))
						mIvLcAbout.setVisibility(View.VISIBLE);
					else
						mIvLcAbout.setVisibility(View.GONE);

					webView.loadUrl(url);
				} else {
					mErrorPage.setVisibility(View.VISIBLE);
					mErrorPage.bringToFront();
					errtextview2.setText(R.string.not_connected);
				}

			} else {
				// A null url leaves webViewFile null, so nothing is loaded.
				if (url != null) {
					webViewFile = new File(url);
				}

				if (webViewFile != null) {
					final String path = webViewFile.getAbsolutePath();
					webView.loadUrl("file://" + path);
				}

			}

		} catch (Exception e) {
			// Any failure here, such as a null title, is only logged and the page stays blank.
			Log.w("EXCEPTION", e);
		}

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Each page start shows the overlay again, so links loaded inside the view also
				// show progress.
				rBarLayout.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// A url containing "http" (which covers "https") stays in the view if it contains
				// "news" and otherwise leaves the app. A non-web url containing "Contributors"
				// loads here, and any other url containing "html" opens a topic. Returning true
				// means the WebView never follows a link on its own.
				if ((url.contains("https") || url.contains("http"))) {

					if (url.contains("news")) {
						webView.loadUrl(url);
					} else {
						proceedOutsideApp(url, false);
					}
				} else if (url.contains("Contributors")) {

					webView.loadUrl(url);

				} else if (url.contains("html")) {

					try {
						// The topic id is the text after the split marker with its last five
						// characters dropped, e.g. a tail of "abc123.html" gives "abc123". A url
						// without the marker throws, and the error is printed with no topic
						// opened.
						url = url.split("MSDProfessionalES/")[1];
						url = url.substring(0, url.length() - 5);
						TopicsFragment topicsFragment = new TopicsFragment();
						Bundle bundle = new Bundle();
						bundle.putString("topicId", url);
						topicsFragment.setArguments(bundle);

						// Set Fragment to FragmentManager
						getActivity().getSupportFragmentManager()
								.beginTransaction()
								.add(R.id.container_fragment, topicsFragment,
										"TopicFragment").addToBackStack("chapterFragment")
								.commit();

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Once loading ends, the overlay is hidden and the WebView is handed to
				// setVisibleHandler.
				if (rBarLayout != null
						&& rBarLayout.getVisibility() == View.VISIBLE) {
					rBarLayout.setVisibility(View.GONE);
				}
				super.onPageFinished(view, url);
				setVisibleHandler(webView);
			}
		});

		shareButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

	}

	/**
	 * Steps back in the WebView history first, then pops the fragment back stack, and finishes the
	 * activity only when both are empty.
	 */
	public void internalBackpress() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			if (getActivity().getSupportFragmentManager()
					.getBackStackEntryCount() > 0) {
				getActivity().getSupportFragmentManager().popBackStack();
			} else {
				getActivity().finish();
			}
		}
	}

	/**
	 * INVISIBLE rather than GONE keeps the WebView's layout space while it is hidden.
	 */
	private void setVisibilityForWebView(boolean shouldVisible) {
		if (webView != null) {
			webView.setVisibility(shouldVisible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		setAppbarText(title);
	}

	/**
	 * Unlike the base version, this first goes back in the WebView history, then falls back to the
	 * activity's back action whatever the back stack size; failures are printed.
	 */
	@Override
	protected void onPreviousPressed() {
		try {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				getActivity().onBackPressed();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
