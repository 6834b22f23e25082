/*
 * Shared base for the about fragments: the previous action goes back only when the activity's back
 * stack has entries, and resetting the parent title writes the about heading.
 */
package com.mivonia.professionalSpanish.ui.about;

import android.util.Log;
import android.widget.TextView;

import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.common.BaseWebFragment;

public abstract class BaseAboutFragment extends BaseWebFragment {


    @Override
    protected void onPreviousPressed() {
        // With an empty back stack nothing happens, so the activity is not closed.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            try {
                getActivity().onBackPressed();
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
        }
    }
    @Override
    protected void resetParentTitleFromAbout(TextView textView)
    {
        textView.setText(getString(R.string.about_the_merck_manuals));
    }

}
