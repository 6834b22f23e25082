/*
 * Builds the About screen: a column of text links, each opening one section, above a WebView that
 * shows an about.html page stored in the app's files directory. A tap on a section link greys
 * every link, highlights the tapped one and stores its key in nextFragment. It then pushes a
 * dedicated fragment or, through commonWebView, a ContributorsWebView fragment for a remote page.
 * onNextPressed replays the stored key to reopen that section, and onPreviousPressed pops the back
 * stack, or rebuilds the video player through internalBackPress when the top entry is
 * "VideoPlayAbout". configureViews must run before any listener or highlight code, because those
 * read the view fields it fills.
 */
package com.mivonia.professionalSpanish.ui.about;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.services.ConnectionDetector;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.ui.medicaltopics.TopicsFragment;
import com.mivonia.professionalSpanish.ui.video.VideoPlayFragment;
import com.mivonia.professionalSpanish.utils.StorageUtil;

import java.io.File;
import java.util.Objects;

/**
 * Fills in the hooks of BaseAboutFragment: layout id, view setup, and Next/Previous handling.
 * nextFragment, ivBmNext, mStore, addFragment, getAppbarTextView and showNotConnectedError are
 * inherited rather than declared here.
 */
public class AboutHomeFragment extends BaseAboutFragment {

    /**
     * Section keys. They are stored in nextFragment, matched by the switch in onNextPressed and
     * reused as fragment tags. ABOUT_HOME1 is the back-stack name for the pushed sections, and
     * commonWebView writes the same text as a literal, so popping by that name treats both kinds
     * alike.
     */
    private static final String ABOUT_DETAIL = "AboutDetail";
    private static final String ABOUT_HOME1 = "AboutHome1";
    private static final String DISCLAIMER = "Disclaimer";
    private static final String REPORT = "Report";
    /**
     * Serves both as the argument key that carries the video response into internalBackPress and
     * as the back-stack name of the rebuilt video player transaction.
     */
    private static final String VIDEO_RESPONSES = "videoResponse";
    private static final String EDITORIAL = "Editorial";
    private static final String CONTRIBUTORS = "Contributors";
    private static final String PUBLISHING = "Publishing";
    private static final String HISTORY = "History";
    private static final String MANUALSTAFF = "ManualStaff";
    private static final String GLOBALKNOWLEDGE = "GlobalKnowledge";
    private static final String CONTENT_PROVIDER = "ContentProvider";
    private static final String TERMS = "Terms";
    private static final String PRIVACY = "Privacy";


    /**
     * The fourteen link views. tvFaVisit opens the browser and takes no part in highlighting; the
     * other thirteen are the set that unHighlightAllTexts resets.
     */
    private TextView tvFaDisclaimer, tvFaReport, tvFaFAQ, tvFaEditorialBoard,
            tvFaContinueRead, tvFaTermsofuse, tvFaContributors, tvFaEditorPublishing, tvFaHistory, tvFaManualStaff,
            tvFaGlobalMedical, tvFaVisit, tvFaContentProv, tvFaPrivacyPolicy;
    /**
     * Shows the local about.html. setWebView configures it and starts the load right after
     * configureViews binds it.
     */
    WebView webAboutContent;
    /**
     * Holds the remote URL of the most recent web section. The Privacy case in onNextPressed reads
     * it instead of assigning its own literal.
     */
    private String urlNavigation;


    /**
     * Layout inflated by the base class, whose ids are looked up in configureViews.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about_home;
    }

    /**
     * Runs on the inflated layout. It binds the views, starts the local page, seeds nextFragment
     * from the arguments, shows the app version, applies dark-mode colours and finally attaches
     * the click listeners.
     */
    @Override
    protected void configureViews(View view) {
        tvFaPrivacyPolicy = view.findViewById(R.id.tvFaPrivacyPolicy);
        tvFaDisclaimer = view.findViewById(R.id.tvFaDisclaimer);
        tvFaTermsofuse = view.findViewById(R.id.tvFaTermsofuse);
        tvFaEditorPublishing = view.findViewById(R.id.tvFaEditorPublishing);
        tvFaHistory = view.findViewById(R.id.tvFaHistory);
        tvFaManualStaff = view.findViewById(R.id.tvManualStaff);
        tvFaGlobalMedical = view.findViewById(R.id.tvFaGlobalKnowledge);
        tvFaContributors = view.findViewById(R.id.tvFaContributors);
        tvFaEditorialBoard = view.findViewById(R.id.tvFaEditorialBoard);
        tvFaReport = view.findViewById(R.id.tvFaReport);
        webAboutContent = view.findViewById(R.id.webAboutContent);
        // Called as soon as webAboutContent is bound, because setWebView configures and loads
        // straight into that field.
        setWebView();

        tvFaFAQ = view.findViewById(R.id.tvFaFAQ);
        tvFaContinueRead = view.findViewById(R.id.tvFaContinueRead);
        tvFaVisit = view.findViewById(R.id.mLLFaVisit);
        tvFaContentProv = view.findViewById(R.id.mLLFaContentProv);
        // Lets Next open a section before the user taps anything. The fragment must be created
        // with arguments, or getArguments() returns null here and the call throws.
        nextFragment = getArguments().getString("nextFragment");

        TextView versionView = view.findViewById(R.id.tvAboutVersion);

        // Reads the installed package's versionName. Any failure, such as a missing package entry,
        // is only logged, and the version view keeps its layout text.
        try {
            PackageInfo pInfo = getActivity()
                    .getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
            // Produces text of the form "<localized version label>: <versionName>".
            versionView.setText(String.format("%s: %s", getString(R.string.version), pInfo.versionName));
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }


        // Recolours the links once, from the stored dark-mode flag, while the view is set up.
        // tvFaVisit is left out, and later taps override these colours through
        // unHighlightAllTexts, which does not read the flag.
        if (StorageUtil.getInstance(getActivity()).getBoolean("dark_mode_enabled")) {
            tvFaContinueRead.setTextColor(getResources().getColor(R.color.bottomBarColor));
            tvFaDisclaimer.setTextColor(getResources().getColor(R.color.bottomBarColor));
            tvFaReport.setTextColor(getResources().getColor(R.color.bottomBarColor));
            tvFaFAQ.setTextColor(getResources().getColor(R.color.bottomBarColor));
            tvFaEditorialBoard.setTextColor(getResources().getColor(R.color.bottomBarColor));
            tvFaTermsofuse.setTextColor(getResources().getColor(R.color.bottomBarColor));
            tvFaContributors.setTextColor(getResources().getColor(R.color.bottomBarColor));
            tvFaEditorPublishing.setTextColor(getResources().getColor(R.color.bottomBarColor));
            tvFaHistory.setTextColor(getResources().getColor(R.color.bottomBarColor));
            tvFaManualStaff.setTextColor(getResources().getColor(R.color.bottomBarColor));
            tvFaGlobalMedical.setTextColor(getResources().getColor(R.color.bottomBarColor));
            tvFaPrivacyPolicy.setTextColor(getResources().getColor(R.color.bottomBarColor));
            tvFaContentProv.setTextColor(getResources().getColor(R.color.bottomBarColor));
        }

        // Attached last, so every listener sees fully bound view fields.
        initListeners();
    }


    /**
     * Wires every link. Each section link follows the same steps: unhighlight all, highlight self,
     * store a key in nextFragment, push the section with add so this screen stays beneath it, then
     * show ivBmNext.
     */
    private void initListeners() {
        // Leaves the app for the public site. It needs connectivity, asks for confirmation, and
        // changes neither highlighting nor nextFragment.
        tvFaVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Boolean isInternetPresent = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();
                    if (isInternetPresent) {
                        // Non-cancelable, so the dialog closes only through one of its two
                        // buttons, not by tapping outside it or pressing Back.
                        new AlertDialog.Builder(getActivity())
                                .setCancelable(false)
                                .setMessage(getActivity().getString(R.string.proceed_outside_app))
                                .setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // An implicit ACTION_VIEW intent, so whichever app handles
                                        // https links (normally a browser) opens the page.
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.msdmanuals.com/es/professional"));
                                        startActivity(intent);
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    } else
                        showNotConnectedError();
                } catch (Exception e) {
                    // Failures are only logged, for example when getActivity() is null because the
                    // fragment is detached; the tap then does nothing.
                    Log.w("EXCEPTION", e);
                }
            }
        });


        tvFaContentProv.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Runs first, so after this click only the tapped link is highlighted.
                unHighlightAllTexts();

                nextFragment = CONTENT_PROVIDER;
                urlNavigation = "https://www.msdmanuals.com/es/professional/resourcespages/content-providers";
                tvFaContentProv.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.text_highlight_color));
                commonWebView(urlNavigation, getString(R.string.content_providers_online), true);
                // ivBmNext is shown so the user can reopen the same section with Next.
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });


        // Goes through the base class's addFragment with tag ABOUT_DETAIL and back-stack name
        // ABOUT_HOME1, rather than building the transaction inline as the other sections do.
        tvFaContinueRead.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                unHighlightAllTexts();
                nextFragment = ABOUT_DETAIL;
                tvFaContinueRead.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.text_highlight_color));
                addFragment(new AboutDetailFragment(), ABOUT_DETAIL, ABOUT_HOME1);
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        tvFaDisclaimer.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                unHighlightAllTexts();
                nextFragment = DISCLAIMER;
                tvFaDisclaimer.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.text_highlight_color));
                DisclaimerFragment disclaimerFragment = new DisclaimerFragment();
                // Uses add rather than replace, so this screen's views stay underneath and a
                // single pop of the ABOUT_HOME1 entry returns to it.
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, disclaimerFragment, "DISCLAIMER").addToBackStack(ABOUT_HOME1).commit();
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });


        tvFaReport.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                unHighlightAllTexts();
                nextFragment = REPORT;
                tvFaReport.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.text_highlight_color));
                ReportProblemFragment reportProblemFragment = new ReportProblemFragment();
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, reportProblemFragment, "REPORT").addToBackStack(ABOUT_HOME1).commit();
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        tvFaFAQ.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                unHighlightAllTexts();
                // A literal key with no constant; the literal "FAQ" case in onNextPressed must
                // match it.
                nextFragment = "FAQ";
                tvFaFAQ.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.text_highlight_color));
                FAQFragment faqFragment = new FAQFragment();

                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, faqFragment, "FAQ").addToBackStack(ABOUT_HOME1).commit();
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        // Here nextFragment is assigned after commonWebView. The order is harmless, because
        // commonWebView reads only its parameters.
        tvFaEditorialBoard.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                unHighlightAllTexts();
                tvFaEditorialBoard.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.text_highlight_color));
                urlNavigation = "https://www.msdmanuals.com/es/professional/resourcespages/editorial-board-and-reviewers";
                commonWebView(urlNavigation, getString(R.string.editorial_board), true);
                nextFragment = EDITORIAL;
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });


        tvFaPrivacyPolicy.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                unHighlightAllTexts();
                nextFragment = PRIVACY;
                urlNavigation = "https://www.msdprivacy.com/";
                tvFaPrivacyPolicy.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.text_highlight_color));
                // Passes false for DarkEnable, unlike the other web sections, so
                // ContributorsWebView receives dark handling turned off for this page.
                commonWebView(urlNavigation, getString(R.string.privacy_policy), false);
                tvFaPrivacyPolicy.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.text_highlight_color));
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        tvFaEditorPublishing.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                unHighlightAllTexts();
                urlNavigation = "https://www.msdmanuals.com/es/professional/resourcespages/about-the-manuals";
                commonWebView(urlNavigation, getString(R.string.overview), true);
                tvFaEditorPublishing.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.text_highlight_color));
                nextFragment = PUBLISHING;
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        tvFaHistory.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                unHighlightAllTexts();
                nextFragment = HISTORY;
                tvFaHistory.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.text_highlight_color));

                urlNavigation = "https://www.msdmanuals.com/es/professional/resourcespages/history";
                commonWebView(urlNavigation, getString(R.string.history), true);
                tvFaHistory.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.text_highlight_color));
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });
        // Same web-section flow, but the key is stored before the page is pushed and the highlight
        // comes after.
        tvFaManualStaff.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                unHighlightAllTexts();
                nextFragment = MANUALSTAFF;
                urlNavigation = "https://www.msdmanuals.com/es/professional/resourcespages/the-manuals-staff";
                commonWebView(urlNavigation, getString(R.string.manual_staff), true);
                tvFaManualStaff.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.text_highlight_color));
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        tvFaGlobalMedical.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                unHighlightAllTexts();
                nextFragment = GLOBALKNOWLEDGE;
                tvFaGlobalMedical.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.text_highlight_color));
                urlNavigation = "https://www.msdmanuals.com/es/professional/resourcespages/global-medical-knowledge";
                commonWebView(urlNavigation, getString(R.string.global_knowladge), true);
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        // Terms opens its own TermsFragment instead of a web page, following the Disclaimer and
        // Report pattern.
        tvFaTermsofuse.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                unHighlightAllTexts();
                nextFragment = TERMS;
                tvFaTermsofuse.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.text_highlight_color));
                TermsFragment termsFragment = new TermsFragment();
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, termsFragment, "TERMS").addToBackStack(ABOUT_HOME1).commit();
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");

        // The key is assigned after the push here; the result matches the other web sections.
        tvFaContributors.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                unHighlightAllTexts();
                urlNavigation = "https://www.msdmanuals.com/es/professional/authors";
                commonWebView(urlNavigation, getString(R.string.contributors), true);
                nextFragment = CONTRIBUTORS;
                tvFaContributors.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.text_highlight_color));
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Resets the thirteen section links to gray_background. getContext() must be non-null, so
     * calling this on a detached fragment throws from requireNonNull.
     */
    private void unHighlightAllTexts() {
        tvFaContinueRead.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.gray_background));
        tvFaDisclaimer.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.gray_background));
        tvFaReport.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.gray_background));
        tvFaFAQ.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.gray_background));
        tvFaEditorialBoard.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.gray_background));
        tvFaTermsofuse.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.gray_background));
        tvFaContributors.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.gray_background));
        tvFaEditorPublishing.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.gray_background));
        tvFaHistory.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.gray_background));
        tvFaManualStaff.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.gray_background));
        tvFaGlobalMedical.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.gray_background));
        tvFaPrivacyPolicy.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.gray_background));
        tvFaContentProv.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.gray_background));
    }

    /**
     * Reopens the section stored in nextFragment. A null or empty key does nothing. A key with no
     * matching case still greys every link but pushes nothing. Example: after a History tap,
     * nextFragment is "History", so Next highlights History and pushes a new ContributorsWebView
     * for the history page.
     */
    @Override
    protected void onNextPressed() {
        if (nextFragment != null && !nextFragment.equals("")) {
            unHighlightAllTexts();
            switch (nextFragment) {
                case ABOUT_DETAIL:
                    tvFaContinueRead.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.text_highlight_color));
                    addFragment(new AboutDetailFragment(), ABOUT_DETAIL, ABOUT_HOME1);
                    break;

                case DISCLAIMER:

                    tvFaDisclaimer.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.text_highlight_color));
                    DisclaimerFragment disclaimerFragment = new DisclaimerFragment();
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, disclaimerFragment, "DISCLAIMER").addToBackStack(ABOUT_HOME1).commit();
                    break;

                case REPORT:
                    tvFaReport.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.text_highlight_color));
                    ReportProblemFragment reportProblemFragment = new ReportProblemFragment();
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, reportProblemFragment, "REPORT").addToBackStack(ABOUT_HOME1).commit();
                    break;
                case "FAQ":
                    tvFaFAQ.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.text_highlight_color));
                    FAQFragment faqFragment = new FAQFragment();
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, faqFragment, "FAQ").addToBackStack(ABOUT_HOME1).commit();
                    tvFaFAQ.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.text_highlight_color));
                    break;
                // These labels are literals whose text equals the constants (EDITORIAL, TERMS and
                // so on), so keys stored through the constants still match.
                case "Editorial":
                    unHighlightAllTexts();
                    tvFaEditorialBoard.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.text_highlight_color));
                    // Each web case assigns urlNavigation from its own literal here, rather than
                    // reusing the value the click handler stored.
                    urlNavigation = "https://www.merckmanuals.com/es-us/professional/resourcespages/editorial-board-and-reviewers";
                    commonWebView(urlNavigation, getString(R.string.editorial_board), true);
                    break;
                case "Terms":
                    tvFaTermsofuse.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.text_highlight_color));
                    TermsFragment termsFragment = new TermsFragment();
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, termsFragment, "TERMS").addToBackStack(ABOUT_HOME1).commit();
                    break;

                case "Contributors":
                    unHighlightAllTexts();
                    urlNavigation = "https://www.merckmanuals.com/es-us/professional/authors";
                    commonWebView(urlNavigation, getString(R.string.contributors), true);
                    tvFaContributors.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.text_highlight_color));
                    break;

                case "Publishing":
                    urlNavigation = "https://www.merckmanuals.com/es-us/professional/resourcespages/about-the-manuals";
                    commonWebView(urlNavigation, getString(R.string.overview), true);
                    tvFaEditorPublishing.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.text_highlight_color));
                    break;

                case "History":
                    urlNavigation = "https://www.merckmanuals.com/es-us/professional/resourcespages/history";
                    tvFaHistory.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.text_highlight_color));
                    commonWebView(urlNavigation, getString(R.string.history), true);
                    tvFaHistory.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.text_highlight_color));
                    break;

                case "GlobalKnowledge":
                    urlNavigation = "https://www.merckmanuals.com/es-us/professional/resourcespages/global-medical-knowledge";
                    commonWebView(urlNavigation, getString(R.string.global_knowladge), true);
                    tvFaGlobalMedical.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.text_highlight_color));
                    break;

                case "ManualStaff":
                    urlNavigation = "https://www.merckmanuals.com/es-us/professional/resourcespages/the-manuals-staff";
                    commonWebView(urlNavigation, getString(R.string.manual_staff), true);
                    tvFaManualStaff.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.text_highlight_color));
                    break;

                case "ContentProvider":
                    urlNavigation = "https://www.merckmanuals.com/es-us/professional/resourcespages/content-providers";
                    commonWebView(urlNavigation, getString(R.string.content_providers_online), true);
                    tvFaContentProv.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.text_highlight_color));
                    break;

                // After a Privacy tap, urlNavigation still holds the privacy URL stored by that
                // tap, unless another web section was opened since; that value is what this case
                // reopens.
                case "Privacy":
                    tvFaPrivacyPolicy.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.text_highlight_color));
                    commonWebView(urlNavigation, getString(R.string.privacy_policy),false);
                    break;
            }
        }
    }

    /**
     * Reads the name of the top back-stack entry, or "" when the stack is empty. Example: with
     * entries [..., "AboutHome1", "VideoPlayAbout"], the top name is "VideoPlayAbout", so the
     * video player is rebuilt. Any other top name pops one entry, and an empty stack is left
     * alone.
     */
    @Override
    protected void onPreviousPressed() {
        int backStackEntryCount = getFragmentManager().getBackStackEntryCount();
        String nameOfCurrentBackStackEntry = backStackEntryCount >= 1 ? getFragmentManager().getBackStackEntryAt(backStackEntryCount - 1).getName() : "";

        if ("VideoPlayAbout".equals(nameOfCurrentBackStackEntry)) {
            internalBackPress();
        } else if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * When more than two back-stack entries remain as this fragment detaches, it sets the
     * aboutStop flag on the HomeActivity bundle singleton for other screens to read.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 2) {
            HomeActivity.HomeActivityBundle.getInstance().setAboutStop(true);
        }
    }

    /**
     * Sets the app bar title on every resume. The base class may return no header view, and then
     * the title is skipped.
     */
    @Override
    public void onResume() {
        super.onResume();
        TextView tvBMHeader = getAppbarTextView();
        if (tvBMHeader != null) {
            tvBMHeader.setText(R.string.about_the_merck_manuals);
        }
    }

    /**
     * Rebuilds the video player when the top entry is "VideoPlayAbout". It sets the AboutClicked
     * flag in mStore and copies the serialized video response from this fragment's arguments into
     * a new VideoPlayFragment. It then queues two pops, removing the top entry and the one
     * beneath, before adding the player under back-stack name videoResponse. The FragmentManager
     * runs these queued operations in order, so the add happens after both pops.
     */
    public void internalBackPress() {
        try {
            int backStackEntryCount = getActivity().getSupportFragmentManager().getBackStackEntryCount();
            String nameOfCurrentBackStackEntry = backStackEntryCount >= 1 ? getActivity().getSupportFragmentManager().getBackStackEntryAt(backStackEntryCount - 1).getName() : "";
            if ("VideoPlayAbout".equals(nameOfCurrentBackStackEntry)) {
                mStore.setBoolean("AboutClicked", true);
                VideoPlayFragment videoPlayFragment = new VideoPlayFragment();
                Bundle bundleVideo = new Bundle();
                bundleVideo.putString("TopicVideo", "TopicVideo");
                bundleVideo.putSerializable(VIDEO_RESPONSES, getArguments().getSerializable(VIDEO_RESPONSES));
                videoPlayFragment.setArguments(bundleVideo);
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, videoPlayFragment).addToBackStack(VIDEO_RESPONSES).commit();
            }
        } catch (Exception e) {
            // Any failure, such as missing arguments or a detached activity, is only logged, and
            // the back stack stays as it was.
            Log.d("EXCEPTION", e.getMessage());
        }
    }

    /**
     * Same connectivity check and confirm-then-ACTION_VIEW flow as the visit link, but for any URL
     * passed in. Without a connection it shows the not-connected error instead.
     */
    private void callAlertDialog(final String url) {
        try {
            Boolean isInternetPresent = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();
            if (isInternetPresent) {

                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setMessage(R.string.proceed_outside_app)
                        .setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else {
                showNotConnectedError();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes a ContributorsWebView for a remote page. parentFragment serves both as the "parent"
     * argument and as the fragment tag. Example: url ".../history" becomes
     * ".../history?media=hybrid&client=vin", so the URL must not already carry a query string.
     */
    private void commonWebView(String url, String parentFragment, boolean darkEnable) {
        Bundle bundle = new Bundle();
        bundle.putString("commonUrl", url + "?media=hybrid&client=vin");
        ContributorsWebView contributorsWebView = new ContributorsWebView();
        bundle.putString("parent", parentFragment);
        bundle.putBoolean("DarkEnable",darkEnable);
        contributorsWebView.setArguments(bundle);

        try {
            // Added under the same back-stack name as ABOUT_HOME1. A commit that throws, for
            // instance when getActivity() is null, is printed and nothing is shown.
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, contributorsWebView, parentFragment).addToBackStack("AboutHome1").commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares the embedded WebView and loads the local about page. The view stays invisible until
     * onPageFinished reveals it 200 ms later.
     */
    private void setWebView() {
        setVisibilityForWebView(false);
        webAboutContent.setInitialScale(1);
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            // Follows the system night mode. A value other than NO or YES leaves the force-dark
            // setting untouched, and so does a WebView without FORCE_DARK support.
            switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                case Configuration.UI_MODE_NIGHT_NO:
                    WebSettingsCompat.setForceDark(webAboutContent.getSettings(), WebSettingsCompat.FORCE_DARK_OFF);
                    break;

                case Configuration.UI_MODE_NIGHT_YES:
                    WebSettingsCompat.setForceDark(webAboutContent.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
                    break;
            }
        }
        // JavaScript, DOM storage, and file and content access are turned on for the local page
        // and the pages it links to. Built-in pinch zoom stays available while the on-screen zoom
        // buttons are hidden.
        webAboutContent.getSettings().setJavaScriptEnabled(true);
        webAboutContent.getSettings().setAllowFileAccess(true);
        webAboutContent.getSettings().setAllowContentAccess(true);
        webAboutContent.getSettings().setDomStorageEnabled(true);
        webAboutContent.getSettings().setLoadsImagesAutomatically(true);
        webAboutContent.getSettings().setBuiltInZoomControls(true);
        webAboutContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webAboutContent.getSettings().setDisplayZoomControls(false);
        webAboutContent.getSettings().setSupportZoom(true);
        webAboutContent.setWebChromeClient(new WebChromeClient());
        // Fits wide content to the screen. Below KitKat it uses the single-column layout
        // algorithm; from KitKat on it uses overview mode with a wide viewport, each set only if
        // not already on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (!webAboutContent.getSettings().getLayoutAlgorithm().equals(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)) {
                webAboutContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            }
        } else {
            if (!webAboutContent.getSettings().getLoadWithOverviewMode()) {
                webAboutContent.getSettings().setLoadWithOverviewMode(true);
            }
            if (!webAboutContent.getSettings().getUseWideViewPort()) {
                webAboutContent.getSettings().setUseWideViewPort(true);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Forces software rendering for this view on API 11 and above.
            webAboutContent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Resolves to about.html in a subfolder of the application's files directory.
        File destinationFolder = new File(ProfessionalApplication.getFilesDirectory(),
                "MSDProfessionalES");

        File htmlFile = new File(destinationFolder.getAbsolutePath(), "about.html");

        String filePath = htmlFile.getAbsolutePath();

        try {
            if (filePath != null) {
                htmlFile = new File(filePath);
            } else {
                htmlFile = null;
            }
            String path = htmlFile != null ? htmlFile.getAbsolutePath() : null;
            webAboutContent.loadUrl("file://" + path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        webAboutContent.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Returns true for every URL, so the WebView never navigates on its own. URLs
            // containing "http" anywhere get no further handling. Other URLs containing
            // "Contributors" are loaded into this same WebView. Otherwise, URLs containing "html"
            // open a topic screen.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.contains("https") && !url.contains("http")) {
                    if (url.contains("Contributors")) {
                        webAboutContent.loadUrl(url);
                    } else if (url.contains("html")) {
                        String[] parts = url.split("professional_folder2/");
                        String topicId = parts[1];
                        // Drop the trailing ".html" to get the topic id
                        topicId = topicId.substring(0, topicId.length() - 5);
                        try {
                            TopicsFragment topicsFragment = new TopicsFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("topicId", topicId);
                            topicsFragment.setArguments(bundle);
                            // Pushed under tag "TopicFragment" and back-stack name
                            // "chapterFragment", on top of the About screen.
                            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, topicsFragment, "TopicFragment").addToBackStack("chapterFragment").commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return true;
            }

            // Posts to a Handler on the current thread's looper, which is the main thread for
            // WebView callbacks, and reveals the WebView 200 ms after the page reports finished.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.removeCallbacks(this);
                        setVisibilityForWebView(true);
                    }
                }, 200);
            }
        });

    }

    /**
     * The null check covers calls made before the view is bound. INVISIBLE rather than GONE keeps
     * the WebView's space in the layout while the page loads.
     */
    private void setVisibilityForWebView(boolean visible) {
        if (webAboutContent != null)
            webAboutContent.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

}
