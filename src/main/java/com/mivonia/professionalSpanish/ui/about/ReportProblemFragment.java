/*
 * Shows two reporting links: one about the app, which writes a support email, and one about
 * adverse reactions, which opens a fixed external web page. Both check connectivity first and show
 * a non-cancelable confirmation dialog before leaving the app; when offline they show the
 * not-connected error instead. The support email is sent to a Gmail client when one matches, and
 * otherwise the system picks the app. On resume the title is set and the soft keyboard is kept
 * hidden.
 */
package com.mivonia.professionalSpanish.ui.about;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.utils.TextViewLinkHandler;

import java.util.List;

public class ReportProblemFragment extends BaseAboutFragment {

    private ProfessionalApplication application;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_abt_report;
    }

    @Override
    protected void configureViews(View view) {

        // tvaboutApp gets its HTML in this method; tvadverseReaction's text is not set here, and
        // it only gets a link handler.
        TextView tvadverseReaction,
                tvaboutApp = view.findViewById(R.id.tvFaReportLink);
        application = (ProfessionalApplication) getActivity().getApplication();
        tvadverseReaction = view.findViewById(R.id.tvFaAdverse);
        // The handler below never reads the clicked url, so the href only serves to make the text
        // clickable.
        tvaboutApp.setText(Html.fromHtml("<a href=\"soporte.app@contacto.example\"><b>Comuníquese con El Manual </b> </a> \t acerca de problemas con la app"));
        tvaboutApp.setMovementMethod(new TextViewLinkHandler() {
            @Override
            public void onLinkClick(String url) {
                if (application.isNetworkAvailable()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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

                                    // ACTION_SEND with text/plain matches any app that can send
                                    // text, not only mail apps. The recipient, subject and body
                                    // are all fixed.
                                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                                    emailIntent.setType("text/plain");
                                    String recipient = "soporte.app@contacto.example";
                                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
                                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "De la app Manual Ejemplo");
                                    emailIntent.putExtra(Intent.EXTRA_TEXT, "Por favor entre aquí su dirección de email.\n\nNota:  Para reportar efectos adversos a una medicina farmacéutica no envíe email aquí, por favor siga las instrucciones de la pagina anterior.");
                                    // Setting the type a second time has no further effect.
                                    emailIntent.setType("text/plain");

                                    // Prefer a Gmail client when one is installed
                                    ResolveInfo bestChoice = null;
                                    // queryIntentActivities lists every activity that can take the
                                    // intent. A match is a package ending in .gm or an activity
                                    // name containing gmail; the loop keeps overwriting
                                    // bestChoice, so with several matches the last one wins.
                                    final PackageManager pm = getActivity().getPackageManager();
                                    List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
                                    for (ResolveInfo info : matches) {
                                        if ((info.activityInfo.packageName.endsWith(".gm"))
                                                || (info.activityInfo.name.toLowerCase().contains("gmail"))) {
                                            bestChoice = info;
                                        }
                                    }

                                    // With a match the intent becomes explicit and no app picker
                                    // is shown; with none, the system resolves the implicit intent
                                    // as usual.
                                    if (bestChoice != null)
                                        emailIntent
                                                .setClassName(bestChoice.activityInfo.packageName,
                                                        bestChoice.activityInfo.name);
                                    startActivity(emailIntent);

                                    dialog.dismiss();
                                }
                            }).show();
                } else
                    showNotConnectedError();

            }
        });

        tvadverseReaction.setMovementMethod(new TextViewLinkHandler() {
            @Override
            public void onLinkClick(String url) {
                // Only urls containing http react, and the positive button opens the same fixed
                // page whatever the clicked url was. This dialog is built with the framework
                // AlertDialog, unlike the AppCompat one used for the support link.
                if (url.contains("http")) {
                    if (application.isNetworkAvailable()) {
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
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
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.fda.gov/Safety/MedWatch/default.htm"));
                                        startActivity(intent);
                                        dialog.dismiss();
                                    }
                                }).show();
                    } else
                        showNotConnectedError();
                }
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
            // Back is passed on only when the back stack is not empty.
            if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                activity.onBackPressed();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both calls depend on the activity, and a failure such as a null activity is logged
        // instead of breaking resume. SOFT_INPUT_STATE_ALWAYS_HIDDEN keeps the keyboard closed
        // when this screen gets focus.
        try {
            setAppbarText(R.string.report);
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }


    }

}
