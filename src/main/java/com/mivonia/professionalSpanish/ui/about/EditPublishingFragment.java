/*
 * Fills seven TextViews of the editor and publishing layout, each from its own numbered string
 * resource rendered as HTML, and titles the app bar on resume.
 */
package com.mivonia.professionalSpanish.ui.about;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.mivonia.professionalSpanish.R;

public class EditPublishingFragment extends BaseAboutFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_abt_edit_publishing;
    }

    @Override
    protected void configureViews(View rootView) {
        // View ids and string resources pair by number, content1 with about_edit_publishing1 up to
        // 7, so adding a paragraph needs both a view in the layout and a matching string.
        TextView content1 = rootView.findViewById(R.id.tvFaAboutContent1);
        TextView content2 = rootView.findViewById(R.id.tvFaAboutContent2);
        TextView content3 = rootView.findViewById(R.id.tvFaAboutContent3);
        TextView content4 = rootView.findViewById(R.id.tvFaAboutContent4);
        TextView content5 = rootView.findViewById(R.id.tvFaAboutContent5);
        TextView content6 = rootView.findViewById(R.id.tvFaAboutContent6);
        TextView content7 = rootView.findViewById(R.id.tvFaAboutContent7);
        // Each string is parsed with Html.fromHtml, so its tags appear as styling rather than
        // literal text.
        content1.setText(Html.fromHtml(getString(R.string.about_edit_publishing1)));
        content2.setText(Html.fromHtml(getString(R.string.about_edit_publishing2)));
        content3.setText(Html.fromHtml(getString(R.string.about_edit_publishing3)));
        content4.setText(Html.fromHtml(getString(R.string.about_edit_publishing4)));
        content5.setText(Html.fromHtml(getString(R.string.about_edit_publishing5)));
        content6.setText(Html.fromHtml(getString(R.string.about_edit_publishing6)));
        content7.setText(Html.fromHtml(getString(R.string.about_edit_publishing7)));
    }

    @Override
    public void onResume() {
        super.onResume();
        setAppbarText(R.string.editor_publishing);
    }
}
