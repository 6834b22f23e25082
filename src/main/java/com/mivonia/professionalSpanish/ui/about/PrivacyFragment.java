/*
 * Shows the privacy policy from an HTML string resource and asks for confirmation before any of
 * its links leave the app. Connectivity is checked when a link is clicked, and the not-connected
 * error is shown when offline. After confirmation, a url containing the hard-coded address opens
 * an email through Constants, and any other url is opened with ACTION_VIEW.
 */
package com.mivonia.professionalSpanish.ui.about;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.constants.Constants;
import com.mivonia.professionalSpanish.utils.TextViewLinkHandler;

import java.util.Objects;

public class PrivacyFragment extends BaseAboutFragment {

    /**
     * Set in configureViews; the link handler reads it for the connectivity check.
     */
    private ProfessionalApplication application;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about_privacy;
    }

    @Override
    protected void configureViews(View view) {

        application = (ProfessionalApplication) getActivity().getApplication();
        TextView tvPrivacyPolicy = view.findViewById(R.id.tvFap1);
        tvPrivacyPolicy.setText(Html.fromHtml(getString(R.string.privacy_1)));
        tvPrivacyPolicy.setMovementMethod(new TextViewLinkHandler() {
            @Override
            public void onLinkClick(final String url) {
                if (application.isNetworkAvailable()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    // The dialog is non-cancelable, so the user must choose a button. This screen
                    // uses the framework AlertDialog rather than the AppCompat one.
                    builder.setCancelable(false)
                            .setMessage(R.string.proceed_outside_app)
                            .setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {

                                    Intent intent;

                                    // The email case always sends to the fixed address with an
                                    // empty body, whatever the rest of the url holds. Every other
                                    // url is parsed as it stands into a view intent, which the
                                    // system hands to whichever app can show it.
                                    if (url.contains("oficina.datos@contacto.example")) {

                                        Constants.getInstance().getEmailUrlIntent(Objects.requireNonNull(getActivity()), "oficina.datos@contacto.example", "");

                                    } else {
                                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        startActivity(intent);
                                    }
                                    dialog.dismiss();
                                }
                            }).show();

                } else
                    showNotConnectedError();
            }
        });
    }

    @Override
    protected void onNextPressed() {

    }

    @Override
    protected void onPreviousPressed() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Goes back only when the back stack has an entry; with an empty stack the press does
            // nothing here.
            if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                activity.onBackPressed();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the title again on every resume.
        setAppbarText(R.string.privacy_policy);
    }
}
