/*
 * Shows the disclaimer string resource as HTML-formatted text in one TextView and titles the app
 * bar with the disclaimer heading on resume.
 */
package com.mivonia.professionalSpanish.ui.about;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.mivonia.professionalSpanish.R;

public class DisclaimerFragment extends BaseAboutFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_abt_disclaimer;
    }

    @Override
    protected void configureViews(View rootView) {
        TextView tvDisclaimer = rootView.findViewById(R.id.tvFaAboutContent);
        // Html.fromHtml turns the markup in the string into styled text.
        tvDisclaimer.setText(Html.fromHtml(getString(R.string.about_disclaimer)));
    }

    @Override
    public void onResume() {
        super.onResume();
        setAppbarText(R.string.disclaimer);
    }
}
