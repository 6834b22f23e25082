package com.mivonia.professionalSpanish.ui.news;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.common.BaseWebFragment;
import com.mivonia.professionalSpanish.utils.FavoriteUtils;

/**
 * Shows one news item's web page, with a favourite toggle that keeps it in the news favourite
 * lists. "mediaResponse" is the page address and "mediaName" its title (from favourites, shortcuts
 * and home slots).
 */
public class NewsDetail extends BaseWebFragment {

    private static final String NEWS = "news";

    private WebView webView;
    private ImageView newsFavorite;
    private String url, title;

    @Override
    protected int getLayoutId() {
        return R.layout.favs_web_page;
    }

    @Override
    protected void configureViews(View mainView) {
        webView = mainView.findViewById(R.id.wvFcwWebVw);
        final View rBarLayout = mainView.findViewById(R.id.pBarLayout);
        newsFavorite = mainView.findViewById(R.id.mIvLcFavorite);

        configureWebView(webView, false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                rBarLayout.setVisibility(View.VISIBLE);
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
        newsFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean added = FavoriteUtils.toggle(mStore, NEWS, getString(R.string.news_commentary), title, url);
                newsFavorite.setImageResource(added ? R.drawable.favoriteactive : R.drawable.bm_favorite_inactive);
            }
        });

        title = getArguments().getString("mediaName");
        url = getArguments().getString("mediaResponse");
        newsFavorite.setImageResource(FavoriteUtils.isFavorite(mStore, NEWS, title) ? R.drawable.favoriteactive : R.drawable.bm_favorite_inactive);
        if (((ProfessionalApplication) getActivity().getApplication()).isNetworkAvailable()) {
            webView.loadUrl(url);
        } else {
            showNotConnectedError();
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
            goToAbout("newsFragment");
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
