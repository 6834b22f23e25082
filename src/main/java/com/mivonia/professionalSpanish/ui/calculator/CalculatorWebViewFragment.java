package com.mivonia.professionalSpanish.ui.calculator;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.common.BaseWebFragment;
import com.mivonia.professionalSpanish.utils.FavoriteUtils;

import java.io.File;

/**
 * Shows one clinical calculator page in a WebView with JavaScript, with a favourite toggle that
 * keeps the calculator in the calculators favourite lists. "calculatorUrl" is the FileName of
 * calculators.json, a path under the content folder (".html" is added when it has no extension),
 * or a full address.
 */
public class CalculatorWebViewFragment extends BaseWebFragment {

    private static final String CALCULATORS = "calculators";

    private WebView webView;
    private ImageView calWebFavorite;
    private String url, topic_name;

    @Override
    protected int getLayoutId() {
        return R.layout.favs_web_page;
    }

    @Override
    protected void configureViews(View mainView) {
        url = getArguments().getString("calculatorUrl");
        topic_name = getArguments().getString("TopicName");
        webView = mainView.findViewById(R.id.wvFcwWebVw);
        final View rBarLayout = mainView.findViewById(R.id.pBarLayout);
        calWebFavorite = mainView.findViewById(R.id.mIvLcFavorite);

        calWebFavorite.setImageResource(FavoriteUtils.isFavorite(mStore, CALCULATORS, topic_name) ? R.drawable.favoriteactive : R.drawable.bm_favorite_inactive);
        calWebFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean added = FavoriteUtils.toggle(mStore, CALCULATORS, getString(R.string.clinical_calculators), topic_name, url);
                calWebFavorite.setImageResource(added ? R.drawable.favoriteactive : R.drawable.bm_favorite_inactive);
            }
        });

        // Turns JavaScript on, which the calculator pages need.
        configureWebView(webView, false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                rBarLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String loadUrl) {
                // Web links leave the app after a confirmation; local pages open in this WebView.
                if (loadUrl.startsWith("http")) {
                    proceedOutsideApp(loadUrl, false);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                rBarLayout.setVisibility(View.GONE);
                boolean next = webView.canGoForward() || "AboutHomeFragment".equals(nextFragment);
                ivBmNext.setVisibility(next ? View.VISIBLE : View.GONE);
                setVisibleHandler(webView);
            }
        });

        if (url.startsWith("http") || url.startsWith("file:")) {
            webView.loadUrl(url);
        } else {
            File page = new File(new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES"), url.contains(".") ? url : url + ".html");
            webView.loadUrl("file://" + page.getAbsolutePath());
        }
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    protected void onNextPressed() {
        if (webView.canGoForward()) {
            webView.goForward();
        } else if ("AboutHomeFragment".equals(nextFragment)) {
            goToAbout("calculator");
        }
    }

    @Override
    protected void onPreviousPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else if ("calculators".equalsIgnoreCase(getArguments().getString("SearchActivity"))) {
            // Opened from search in its own activity: leaving the first page closes it.
            getActivity().finish();
        } else {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setAppbarText(topic_name);
    }
}
