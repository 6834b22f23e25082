/*
 * Shows a fixed about-detail layout, titling the app bar on resume and handing the title back to
 * the parent on detach.
 */
package com.mivonia.professionalSpanish.ui.about;

import android.util.Log;
import android.view.View;

import com.mivonia.professionalSpanish.R;

public class AboutDetailFragment extends BaseAboutFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about_detail;
    }

    @Override
    protected void configureViews(View rootView) {

    }


    @Override
    public void onDetach() {
        super.onDetach();
        // A failure while restoring the parent title is only logged, so detach still completes.
        try {
            setAppbarText(getParentTitle());
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setAppbarText(R.string.about_the_merck_manuals);
    }
}
