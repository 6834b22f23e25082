package com.mivonia.professionalSpanish.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.analytics.AnalyticsUtils;

/**
 * Shows one local HTML file (abbreviations or conversion tables) named by the "commonUrl" argument,
 * titled by "parent". The page can be kept as a resource favourite; its category is the title.
 */
public class CommonWebView extends BaseWebFragment {

    private WebView webView;
    private RelativeLayout rBarLayout;
    /**
     * Both default to empty, so the title compares and the favourite getters never see null, even
     * without arguments.
     */
    private String commonUrl = "";
    private String title = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_webview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title and path are needed before BaseFragment builds the favourite entry in
        // onCreateView.
        Bundle bundle = getArguments();
        if (bundle != null) {
            commonUrl = bundle.getString("commonUrl", "");
            title = bundle.getString("parent", "");
        }
    }

    @Override
    protected void configureViews(View rootView) {
        webView = rootView.findViewById(R.id.wvFcwWebVw);
        rBarLayout = rootView.findViewById(R.id.pBarLayout);
        // isDark is false, so this page keeps its own colours in night mode.
        configureWebView(webView, false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown on every load, including local links followed inside the view;
                // onPageFinished hides it again.
                rBarLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web links leave the app after confirmation; local links open here.
                if (url.startsWith("http")) {
                    proceedOutsideApp(url, true);
                    // True stops the WebView from loading the web link itself. The false below
                    // lets local links load in place.
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                rBarLayout.setVisibility(View.GONE);
                // The next arrow shows exactly when onNextPressed has somewhere to go: forward
                // history or the About screen.
                ivBmNext.setVisibility(webView.canGoForward() || nextFragment.equals("AboutHomeFragment") ? View.VISIBLE : View.INVISIBLE);
                setVisibleHandler(webView);
            }
        });
        // The title is compared with string resources, so an event is sent only when it matches
        // them in the current language.
        if (title.equals(getString(R.string.abbreviations))) {
            AnalyticsUtils.getInstance().postEvents(getActivity(), "Abbreviations", "", "", "");
        } else if (title.equals(getString(R.string.conversion))) {
            AnalyticsUtils.getInstance().postEvents(getActivity(), "Conversion_Table", "", "", "");
        }
        webView.loadUrl("file://" + commonUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the toolbar shows this title again after coming back from
        // another screen.
        setAppbarText(title);
    }

    @Override
    protected void onPreviousPressed() {
        // Back walks the page history first and leaves the screen only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    protected void onNextPressed() {
        if (webView.canGoForward()) {
            webView.goForward();
        } else if (nextFragment.equals("AboutHomeFragment")) {
            goToAbout("commonWebView");
        }
    }

    @Override
    protected String getName() {
        return title;
    }

    @Override
    protected String getPath() {
        return commonUrl;
    }

    @Override
    protected String getDescription() {
        return title;
    }

    /**
     * The favourites screens open this page by its category, so the category is the page's own
     * title rather than the toolbar title it was opened from.
     */
    @Override
    protected String getParentTitle() {
        return title;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }
}
