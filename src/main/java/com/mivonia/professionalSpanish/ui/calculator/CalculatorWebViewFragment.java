package com.mivonia.professionalSpanish.ui.calculator;

import android.os.Bundle;
import android.widget.ImageView;

import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.ui.favourites.FavoriteMedicalWebViewFragment;

/**
 * Shows one clinical calculator page in a WebView with JavaScript, with a favourite toggle that
 * keeps the calculator in the calculators favourite lists. "calculatorUrl" is the FileName of
 * calculators.json, a path under the content folder (".html" is added when it has no extension),
 * or a full address.
 */
public class CalculatorWebViewFragment extends FavoriteMedicalWebViewFragment {

    @Override
    protected void readArguments(Bundle arguments) {
        // Any of the three address forms listed above; loadPage tells them apart.
        url = arguments.getString("calculatorUrl");
        // Used as the toolbar title and as the key of the calculator's favourite entry.
        title = arguments.getString("TopicName");
    }

    @Override
    protected void configureFavourite(ImageView favourite) {
        // The entry sits in the "calculators" group under the clinical calculators category.
        bindFavourite(favourite, "calculators", getString(R.string.clinical_calculators));
    }

    @Override
    protected String getAboutBackStack() {
        // Name of the back stack entry About is opened under from here.
        return "calculator";
    }

    @Override
    protected void onPreviousPressed() {
        // Only on the first page, since canGoBack is false there.
        if (!webView.canGoBack() && "calculators".equalsIgnoreCase(getArguments().getString("SearchActivity"))) {
            // Opened from search in its own activity: leaving the first page closes it.
            getActivity().finish();
        } else {
            super.onPreviousPressed();
        }
    }
}
