package com.mivonia.professionalSpanish.ui.news;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.common.BaseWebFragment;
import com.mivonia.professionalSpanish.model.NewsMediaResponse;
import com.mivonia.professionalSpanish.model.ShareUrlResponse;
import com.mivonia.professionalSpanish.services.RetrofitRestClient;
import com.mivonia.professionalSpanish.utils.FavoriteUtils;

import java.io.Serializable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows one news item's web page, with a favourite toggle that keeps it in the news favourite
 * lists. "mediaResponse" is the page address (from favourites, shortcuts and home slots, with the
 * title in "mediaName") or a NewsMediaResponse from the news list, whose address is asked from the
 * server by its ItemId.
 */
public class NewsDetail extends BaseWebFragment {

    private static final String NEWS = "news";
    /**
     * Path of the item-address call (getURLResponse) on the news host. No other code names it, so
     * this value is an assumption; only the news list, which nothing opens, passes a
     * NewsMediaResponse.
     */
    private static final String NEWS_URL_PATH = "vendor-docs/v1/shareurl";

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

        Serializable media = getArguments().getSerializable("mediaResponse");
        if (media instanceof NewsMediaResponse) {
            title = ((NewsMediaResponse) media).getTitle();
            loadItemUrl(((NewsMediaResponse) media).getItemId());
        } else {
            title = (String) getArguments().getSerializable("mediaName");
            loadPage((String) media);
        }
        newsFavorite.setImageResource(FavoriteUtils.isFavorite(mStore, NEWS, title) ? R.drawable.favoriteactive : R.drawable.bm_favorite_inactive);
    }

    private void loadPage(String pageUrl) {
        url = pageUrl;
        if (((ProfessionalApplication) getActivity().getApplication()).isNetworkAvailable()) {
            webView.loadUrl(url);
        } else {
            showNotConnectedError();
        }
    }

    private void loadItemUrl(String itemId) {
        if (!((ProfessionalApplication) getActivity().getApplication()).isNetworkAvailable()) {
            showNotConnectedError();
            return;
        }
        new RetrofitRestClient().urlInfoRetrofit("https://api.vendor.example/")
                .getURLResponse(NEWS_URL_PATH, "professional", "es", "us", itemId)
                .enqueue(new Callback<ShareUrlResponse>() {
                    @Override
                    public void onResponse(Call<ShareUrlResponse> call, Response<ShareUrlResponse> response) {
                        ShareUrlResponse address = response.body();
                        if (!isAdded()) {
                            return;
                        }
                        if (address != null) {
                            loadPage(address.getBasesiteUrl() + address.getPageUrl());
                        } else {
                            showCannotProcessError();
                        }
                    }

                    @Override
                    public void onFailure(Call<ShareUrlResponse> call, Throwable t) {
                        if (isAdded()) {
                            showCannotProcessError();
                        }
                    }
                });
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
