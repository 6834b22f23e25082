/*
 * Shows one lab-values page from the downloaded content folder in a WebView, taking its title and
 * page id from the fragment arguments. onCreateView reads either a ChapterTopics object or a plain
 * id string plus a name before the base class builds the view. configureViews then installs a
 * WebView client that keeps links inside the local folder, asks before opening web links, and
 * loads the page file named by the id. The title and id reach the base class through getName,
 * getPath and the app bar, while the next button follows the WebView's forward history.
 */
package com.mivonia.professionalSpanish.ui.resources;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.analytics.AnalyticsUtils;
import com.mivonia.professionalSpanish.common.BaseWebFragment;
import com.mivonia.professionalSpanish.model.ChapterTopics;

import java.io.File;
import java.io.Serializable;
import java.net.URLDecoder;

/**
 * Resources fragment
 */
public class LabValuesDetailFragment extends BaseWebFragment {

    private WebView webView;
    private RelativeLayout rBarLayout;
    private ProfessionalApplication application;
    /**
     * Reassigned on every link tap in shouldOverrideUrlLoading; configureViews uses its own local
     * of the same name.
     */
    private File froot;
    /**
     * url holds the page id, not a full address; configureViews appends .html to find the file.
     * Both start empty so getName and getPath return empty strings until the arguments are read.
     */
    private String url = "", title = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment must be created with an arguments bundle, or getArguments() is null and
        // this throws. The labValuesResponse entry is either a ChapterTopics, as LabValuesFragment
        // passes it, or a String page id.
        Serializable mSerializable = getArguments().getSerializable("labValuesResponse");
        if (mSerializable instanceof ChapterTopics) {
            ChapterTopics chapterTopics = (ChapterTopics) mSerializable;
            title = chapterTopics.getTitle();
            url = chapterTopics.getTopicId();
        } else {
            // In the string case the title comes from the separate lab_name entry; a value of any
            // other type throws ClassCastException here, and a missing entry leaves url null.
            url = (String) mSerializable;
            title = getArguments().getString("lab_name");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lab_values_detail;
    }

    @Override
    protected void configureViews(View view) {
        try {
            // If the activity or its application cast fails, the error is logged and application
            // stays null, so a later web-link tap throws on the network check and is caught in
            // shouldOverrideUrlLoading.
            application = (ProfessionalApplication) getActivity().getApplication();
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            // permitAll removes every StrictMode thread check for the main thread, so disk and
            // network access there is no longer reported.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        webView = view.findViewById(R.id.lab_detail_page);
        ImageView mIvBmbShare = view.findViewById(R.id.mIvBmbShare);
        rBarLayout = view.findViewById(R.id.pBarLayout);

        // The analytics event carries the page title, passed through AnalyticsUtils.getTitle
        // before posting.
        AnalyticsUtils.getInstance().postEvents(getActivity(), "Resources_View", AnalyticsUtils.getInstance().getTitle(title), "NormalLabValue", "");

        configureWebView(webView, false);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The progress layout is shown at each page start and hidden again in
                // onPageFinished.
                rBarLayout.setVisibility(View.VISIBLE);
                if (webView.canGoForward()) // show the next button only when there is forward history
                    ivBmNext.setVisibility(View.VISIBLE);
                else
                    ivBmNext.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The local content lives in a fixed subfolder of the app's files directory; links
                // are judged against its absolute path.
                froot = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");

                try {
                    // For a link under the folder, splitting on the folder prefix leaves the path
                    // below it in parts[1]; for example ".../folder/topics/a%20b.html#x" gives
                    // "topics/a%20b.html#x", decoded to "topics/a b.html#x".
                    if (url.contains("file://" + froot.getAbsolutePath() + "/")) {

                        String[] parts = url.split("file://" + froot.getAbsolutePath() + "/");
                        String relativePath = parts[1];
                        relativePath = URLDecoder.decode(relativePath, "UTF-8");
                        String path = froot.getAbsolutePath();

                        try {
                            // Existence is checked on the path without the anchor, since the
                            // anchor is not part of any file name; the load still uses the full
                            // relative path so the page scrolls to the anchor. A missing file
                            // makes the tap do nothing.
                            if (relativePath.contains("#")) {
                                String[] parsePart = relativePath.split("#");
                                String pathWithoutAnchor = parsePart[0];
                                File targetFile = new File(froot.getAbsolutePath(), pathWithoutAnchor);

                                if (targetFile.exists()) {
                                    view.loadUrl("file:" + path + "/" + relativePath);
                                } else {
                                    return true;
                                }
                            } else {
                                File targetFile = new File(froot.getAbsolutePath(), relativePath);
                                if (targetFile.exists()) {
                                    view.loadUrl("file:" + path + "/" + relativePath);
                                } else {
                                    return true;
                                }
                            }
                        } catch (Exception e) {
                            Log.w("EXCEPTION", e);

                        }

                    } else {
                        // Any other link containing "http" is treated as external: offline it is
                        // ignored, online a non-cancelable dialog asks before handing it to an
                        // ACTION_VIEW intent. Links with neither the folder prefix nor "http" load
                        // in the WebView as given.
                        if (url.contains("http")) {
                            if (application.isNetworkAvailable()) {

                                new AlertDialog.Builder(getActivity()).setCancelable(false)
                                        .setMessage(getActivity().getString(R.string.proceed_outside_app))
                                        .setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        }).setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {


                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        startActivity(browserIntent);
                                        dialog.dismiss();

                                    }
                                }).show();
                            }

                        } else {
                            view.loadUrl(url);
                        }
                    }
                    // Only shows the next button here; hiding it when there is no forward history
                    // is left to onPageStarted and onPageFinished.
                    if (webView.canGoForward()) // show the next button only when there is forward history
                        ivBmNext.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Log.w("EXCEPTION", e);
                }
                // Returning true on every path means the WebView never follows a link on its own;
                // each navigation happens only through the loadUrl calls above.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (webView.canGoForward()) // show the next button only when there is forward history
                    ivBmNext.setVisibility(View.VISIBLE);
                else
                    ivBmNext.setVisibility(View.GONE);
                // The null check covers a page finishing after the view fields are gone; the
                // layout is hidden only if currently visible.
                if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
                    rBarLayout.setVisibility(View.GONE);
                }

                setVisibleHandler(webView);
            }
        });

        // The first page is the id plus ".html" inside the content folder, so id "lab1" loads
        // lab1.html from it.
        File froot = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");
        String path = froot.getAbsolutePath();
        File file = new File(path, "" + url + ".html");
        try {
            webView.loadUrl("file:///" + file.getAbsolutePath());
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }

        mIvBmbShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    protected String getName() {
        return title;
    }

    @Override
    protected String getPath() {
        return url;
    }

    @Override
    protected String getDescription() {
        return getParentTitle();
    }

    /**
     * Next first steps forward through WebView history; only with none left does it open the about
     * screen, and only when nextFragment names it. Otherwise the press does nothing.
     */
    @Override
    protected void onNextPressed() {
        if (webView.canGoForward())
            webView.goForward();
        else if (nextFragment.equals("AboutHomeFragment"))
            goToAbout("labValuesDetailFragment");
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    /**
     * When ResourceClicked is "ResLabValue", the lab-values title is shown and the flag is reset
     * to "Resource" so this applies once. When AboutClicked is set, returning from the about
     * screen shows next, clears the flag, and restores this page's title, or the parent title if
     * none.
     */
    @Override
    protected void resetParentTitle() {
        if (mStore.getString("ResourceClicked").equalsIgnoreCase("ResLabValue")) {
            setAppbarText(getString(R.string.labvalues));
            mStore.setString("ResourceClicked", "Resource");
        } else if (mStore.getBoolean("AboutClicked")) {
            ivBmNext.setVisibility(View.VISIBLE);
            mStore.setBoolean("AboutClicked", false);
            if (title != null) {
                setAppbarText(title);
            } else {
                setAppbarText(getParentTitle());
            }
        } else {
            super.resetParentTitle();
        }
    }

    /**
     * Chooses the heading for the about screen by checking the stored flags in order: a lab-values
     * favourite first, then the home favourites list, else the lab-values title.
     */
    @Override
    protected void resetParentTitleFromAbout(TextView title) {
        if (mStore.getString("HomeFav").equalsIgnoreCase("NormalLabValuesFavorite")) {
            title.setText(R.string.resources_fav);
        } else if (mStore.getString("HomeRecycleFav").equalsIgnoreCase("Favorites")) {
            title.setText(R.string.favourites);
        } else {
            title.setText(getString(R.string.labvalues));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the page title each time the fragment returns to the foreground, for example
        // after the about screen is closed.
        setAppbarText(title);
    }
}
