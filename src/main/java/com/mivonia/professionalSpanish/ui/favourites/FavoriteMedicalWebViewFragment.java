package com.mivonia.professionalSpanish.ui.favourites;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.common.BaseWebFragment;

import java.io.File;

/**
 * Shows a favourited resource page that has no screen of its own, by its stored address
 * ("medical_favorite_url") and title ("page_name"). An address that is not a full URL is a path
 * under the content folder, with ".html" added when it has no extension.
 */
public class FavoriteMedicalWebViewFragment extends BaseWebFragment {

    private WebView webView;
    private String title;

    @Override
    protected int getLayoutId() {
        return R.layout.favs_web_page;
    }

    @Override
    protected void configureViews(View mainView) {
        String url = getArguments().getString("medical_favorite_url");
        title = getArguments().getString("page_name");
        webView = mainView.findViewById(R.id.wvFcwWebVw);
        final View rBarLayout = mainView.findViewById(R.id.pBarLayout);
        // The page is already a favourite; it is removed from the favourites list itself.
        mainView.findViewById(R.id.mIvLcFavorite).setVisibility(View.GONE);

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
            goToAbout("favoriteResourceFragment");
        }
    }

    @Override
    protected void onPreviousPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setAppbarText(title);
    }
}
