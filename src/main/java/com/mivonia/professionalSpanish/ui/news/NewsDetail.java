package com.mivonia.professionalSpanish.ui.news;

import android.os.Bundle;
import android.widget.ImageView;

import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.ui.favourites.FavoriteMedicalWebViewFragment;

/**
 * Shows one news item's web page, with a favourite toggle that keeps it in the news favourite
 * lists. "mediaResponse" is the page address and "mediaName" its title (from favourites, shortcuts
 * and home slots). Its links open in the same WebView.
 */
public class NewsDetail extends FavoriteMedicalWebViewFragment {

    @Override
    protected void readArguments(Bundle arguments) {
        title = arguments.getString("mediaName");
        url = arguments.getString("mediaResponse");
    }

    @Override
    protected void configureFavourite(ImageView favourite) {
        // The "news" prefix selects the news favourite lists; the label shown for them is News
        // commentary.
        bindFavourite(favourite, "news", getString(R.string.news_commentary));
    }

    @Override
    protected boolean sendsWebLinksOutside() {
        // false keeps the page's web links in this WebView instead of opening them outside the
        // app.
        return false;
    }

    @Override
    protected String getAboutBackStack() {
        return "newsFragment";
    }

    @Override
    protected void loadPage() {
        // The page is remote, so when offline no load is tried and an error is shown instead.
        if (((ProfessionalApplication) getActivity().getApplication()).isNetworkAvailable()) {
            webView.loadUrl(url);
        } else {
            showNotConnectedError();
        }
    }
}
