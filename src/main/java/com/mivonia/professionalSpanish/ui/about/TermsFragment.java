/*
 * Fills the terms-of-use header and three paragraphs from HTML string resources, then attaches one
 * shared link handler to the three paragraphs only.
 */
package com.mivonia.professionalSpanish.ui.about;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.utils.TextViewLinkHandler;

/**
 * Renders the terms-of-use header and three HTML paragraphs; their links leave the app.
 */
public class TermsFragment extends BaseAboutFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_abt_terms;
    }

    @Override
    protected void configureViews(View view) {
        TextView tvFAboutContent1 = view.findViewById(R.id.tvFaAboutContent),
                tvFAboutContent2 = view.findViewById(R.id.tvFaAboutContent2),
                tvFAboutContent3 = view.findViewById(R.id.tvFaAboutContent3);
        tvFAboutContent1.setText(Html.fromHtml(getString(R.string.about_terms_of_use)));
        tvFAboutContent2.setText(Html.fromHtml(getString(R.string.about_terms_of_use2)));
        tvFAboutContent3.setText(Html.fromHtml(getString(R.string.about_terms_of_use3)));
        // The header gets no movement method, so its links never reach the handler.
        TextView tvFAboutHeader = view.findViewById(R.id.tvFaAboutHeader);
        tvFAboutHeader.setText(Html.fromHtml(getString(R.string.about_terms)));
        // One handler instance serves all three paragraphs. Only urls containing http are passed
        // to the inherited proceedOutsideApp, so links of any other kind do nothing.
        TextViewLinkHandler leaveApp = new TextViewLinkHandler() {
            @Override
            public void onLinkClick(String url) {
                if (url.contains("http")) {
                    proceedOutsideApp(url, true);
                }
            }
        };
        tvFAboutContent1.setMovementMethod(leaveApp);
        tvFAboutContent2.setMovementMethod(leaveApp);
        tvFAboutContent3.setMovementMethod(leaveApp);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the title on every resume.
        setAppbarText(R.string.terms_of_use);
    }

}
