package com.mivonia.professionalSpanish.ui.favourites;

import android.graphics.Bitmap;
import android.os.Bundle;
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
 * Shows a favourited resource page that has no screen of its own, by its stored address
 * ("medical_favorite_url") and title ("page_name"). An address that is not a full URL is a path
 * under the content folder, with ".html" added when it has no extension.
 * <p>
 * The other one-page screens on this layout (calculators, news) extend it and override only what
 * differs: their arguments, the favourite button, how web links and the page load, and the back
 * stack name About is opened under.
 */
public class FavoriteMedicalWebViewFragment extends BaseWebFragment {

    protected WebView webView;
    protected String url, title;

    @Override
    protected int getLayoutId() {
        return R.layout.favs_web_page;
    }

    /**
     * Sets url and title from the arguments.
     */
    protected void readArguments(Bundle arguments) {
        url = arguments.getString("medical_favorite_url");
        title = arguments.getString("page_name");
    }

    /**
     * The page is already a favourite; it is removed from the favourites list itself.
     */
    protected void configureFavourite(ImageView favourite) {
        favourite.setVisibility(View.GONE);
    }

    /**
     * Whether web links leave the app after a confirmation instead of opening in this WebView.
     */
    protected boolean sendsWebLinksOutside() {
        return true;
    }

    protected String getAboutBackStack() {
        return "favoriteResourceFragment";
    }

    @Override
    protected void configureViews(View mainView) {
        // Must run first: the favourite button and loadPage both read url and title.
        readArguments(getArguments());
        webView = mainView.findViewById(R.id.wvFcwWebVw);
        final View rBarLayout = mainView.findViewById(R.id.pBarLayout);
        configureFavourite(mainView.findViewById(R.id.mIvLcFavorite));

        configureWebView(webView, false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The progress bar covers every load, including links followed inside the page.
                rBarLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String loadUrl) {
                // Web links leave the app after a confirmation; local pages open in this WebView.
                if (sendsWebLinksOutside() && loadUrl.startsWith("http")) {
                    proceedOutsideApp(loadUrl, false);
                    return true;
                }
                // False lets this WebView load the address itself.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                rBarLayout.setVisibility(View.GONE);
                // Next stays visible on the last page only when About is the next screen.
                boolean next = webView.canGoForward() || "AboutHomeFragment".equals(nextFragment);
                ivBmNext.setVisibility(next ? View.VISIBLE : View.GONE);
                setVisibleHandler(webView);
            }
        });
        loadPage();
    }

    protected void loadPage() {
        // "http" also matches "https".
        if (url.startsWith("http") || url.startsWith("file:")) {
            webView.loadUrl(url);
        } else {
            // For example "drugs/page" loads <files>/MSDProfessionalES/drugs/page.html. A dot
            // anywhere in the path, even in a folder name, counts as an extension, so nothing is
            // added then.
            File page = new File(new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES"), url.contains(".") ? url : url + ".html");
            webView.loadUrl("file://" + page.getAbsolutePath());
        }
    }

    /**
     * Makes favourite the toggle of this page's entry in the favourite group (see FavoriteUtils).
     */
    protected void bindFavourite(final ImageView favourite, final String group, final String category) {
        // The initial state is looked up by title within the group.
        favourite.setImageResource(favouriteIcon(FavoriteUtils.isFavorite(mStore, group, title)));
        favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle's result is the new state: true once the page is a favourite.
                favourite.setImageResource(favouriteIcon(FavoriteUtils.toggle(mStore, group, category, title, url)));
            }
        });
    }

    private static int favouriteIcon(boolean favourite) {
        return favourite ? R.drawable.favoriteactive : R.drawable.bm_favorite_inactive;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    protected void onNextPressed() {
        // Walks the WebView history forward first; About comes only after its last page.
        if (webView.canGoForward()) {
            webView.goForward();
        } else if ("AboutHomeFragment".equals(nextFragment)) {
            goToAbout(getAboutBackStack());
        }
    }

    @Override
    protected void onPreviousPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // On the first page Back goes to the activity, which closes the reader panel first or
            // else pops this screen.
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the title comes back when a screen on top closes.
        setAppbarText(title);
    }
}
