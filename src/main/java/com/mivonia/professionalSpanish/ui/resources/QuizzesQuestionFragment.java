/*
 * Shows a quiz page in a web view and routes the links tapped inside it. onCreateView reads the
 * "quiz_res" argument, either a MediaResponse or a plain URL string, into title and url.
 * configureViews then loads that URL and installs a WebViewClient. Links on the two quiz hosts
 * stay in the web view, other http links go to a topic lookup service whose answer opens a
 * TopicsFragment, and any other link loads directly. The rBarLayout progress overlay is shown when
 * a page or lookup starts and hidden when it ends, fails or the fragment detaches.
 */
package com.mivonia.professionalSpanish.ui.resources;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.common.BaseWebFragment;
import com.mivonia.professionalSpanish.model.MediaResponse;
import com.mivonia.professionalSpanish.model.QuizResponse;
import com.mivonia.professionalSpanish.services.RetrofitRestClient;
import com.mivonia.professionalSpanish.ui.about.AboutHomeFragment;
import com.mivonia.professionalSpanish.ui.medicaltopics.TopicsFragment;
import com.mivonia.professionalSpanish.utils.StorageUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuizzesQuestionFragment extends BaseWebFragment {

    private WebView mWvContent;
    private RelativeLayout rBarLayout;
    private String title = "",url="";
    private String quizTopicId="";
    private ProfessionalApplication application;
    private String categoryUnfavorite = "";
    /**
     * Set only when the argument is a MediaResponse; it stays null when the fragment is opened
     * with a URL string.
     */
    private MediaResponse mediaResponse;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Any value that is not a MediaResponse is cast to String, so callers must pass either a
        // MediaResponse or a URL string under "quiz_res". In the string case the title comes from
        // the separate "quiz_name" argument.
        Serializable quizResponse = getArguments().getSerializable("quiz_res");

        if(quizResponse instanceof MediaResponse) {
            mediaResponse = (MediaResponse) quizResponse;
            title = mediaResponse.getTitle();
            url = mediaResponse.getUrl();
        }else{
            url = (String) quizResponse;
            title = getArguments().getString("quiz_name");
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_quizzes_question;
    }

    protected void configureViews(View view){

        application = (ProfessionalApplication) getActivity().getApplication();
        rBarLayout = view.findViewById(R.id.pBarLayout);

        // The second button pops one back stack entry when there is one and always hides the error
        // page, so the user can leave a failed quiz from the error screen.
        getButton2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                getErrorPage().setVisibility(View.GONE);
            }
        });


        // Replaces the thread policy with one that permits every operation, so StrictMode reports
        // nothing done on this thread from here on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }


        mWvContent=view.findViewById(R.id.mWvRqlWView);

       configureWebView(mWvContent, false);

       // The first page loads only when the application reports a network; otherwise the
       // not-connected error is shown and the web view stays empty.
       if(application.isNetworkAvailable())
         mWvContent.loadUrl(url);
        else
        showNotConnectedError();

        // Each page start shows the overlay and each page finish hides it. Both callbacks show the
        // Next icon only while the web view has forward history.
        mWvContent.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                rBarLayout.setVisibility(View.VISIBLE);

                if(mWvContent.canGoForward())
                    ivBmNext.setVisibility(View.VISIBLE);
                else
                    ivBmNext.setVisibility(View.GONE);

            }

            // Handles every tapped link itself and always returns true, so the web view never
            // loads a link on its own, even when the body throws. For example, a link on the first
            // quiz host reloads in place, while an http link on another host becomes a topic
            // lookup and the current page stays.
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {

                try

                {
                    // Any URL containing "http", which includes https, goes through host routing;
                    // links with other schemes go straight to view.loadUrl.
                    if(url.contains("http"))
                    {
                        // Quiz pages stay in the web view; other links are resolved to a topic
                        if (url.contains("es.firsthost.example") || url.contains("es.secondhost.example"))
                        {
                                if (application.isNetworkAvailable())
                                    mWvContent.loadUrl(url);
                                else
                                    showNotConnectedError();
                        }
                        else
                        {
                                if (application.isNetworkAvailable())

                                    callquizApi(url);

                                else
                                    showNotConnectedError();

                        }
                    }
                    else
                    {
                        view.loadUrl(url);
                    }

                     // Clearing nextFragment after any link means Next no longer opens the About
                     // screen once the user has navigated inside the quiz.
                     nextFragment = "";

                    if(mWvContent.canGoForward())
                        ivBmNext.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
            return true;
        }

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);

                if(mWvContent.canGoForward())
                    ivBmNext.setVisibility(View.VISIBLE);
                else
                    ivBmNext.setVisibility(View.GONE);

                if(rBarLayout!=null && rBarLayout.getVisibility()==View.VISIBLE)
                    rBarLayout.setVisibility(View.GONE);

                 setVisibleHandler(mWvContent);
            }});


    }

    @Override
    protected WebView getWebView() {
        return mWvContent;
    }

    @Override
    protected String getName() {
        return title;
    }

    @Override
    protected String getPath() {
        return url;
    }

    /**
     * The description for this page is the parent screen's title rather than anything taken from
     * the quiz.
     */
    @Override
    protected String getDescription() {
        return getParentTitle();
    }

    /**
     * Looks up a topic id for a tapped link and opens that topic; the decoded title is sent as the
     * topic name and quizUrl as the last argument.
     */
    private void callquizApi(String quizUrl) {

        // The overlay stays visible until the lookup answers, fails, or the network check below
        // fails.
        rBarLayout.setVisibility(View.VISIBLE);

        String question = "";
        try {
            // With no title, or if decoding fails, question stays an empty string and the request
            // is still sent.
            if (title != null)
                question = URLDecoder.decode(title, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            Log.w("EXCEPTION", e);
        }

        // The network is checked again here, so a connection lost since the tap hides the overlay
        // and shows the not-connected error instead of sending the request.
        if(application.isNetworkAvailable()) {

            RetrofitRestClient retroClient = new RetrofitRestClient();
            // Sends the decoded quiz title as the topic name, together with fixed product,
            // language and site values and the tapped URL. Retrofit runs the call off the main
            // thread and delivers onResponse or onFailure on Android's main thread.
            retroClient.urlInfoRetrofit("https://api.service.example/").getQuizResponse("merck-manuals/v1/topicidbyname", "professional", "es", question, "MSDSpanish", quizUrl).enqueue(new Callback<QuizResponse>() {

                @Override
                public void onResponse(Call<QuizResponse> call, Response<QuizResponse> response) {

                    // body() is null for an unsuccessful reply. In that case only the overlay is
                    // hidden and no topic opens.
                    QuizResponse quizResponse = response.body();
                    if(rBarLayout!=null && rBarLayout.getVisibility()==View.VISIBLE)
                        rBarLayout.setVisibility(View.GONE);

                    if(quizResponse!=null) {
                        quizTopicId = quizResponse.getTopicId();

                        TopicsFragment tpFragment = new TopicsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("topicId", quizTopicId);

                        // The topic id is also saved under "topicId" in StorageUtil, so it can be
                        // read outside this bundle.
                        StorageUtil.getInstance(getActivity()).setString("topicId", quizTopicId);
                        try {

                            // The topic is added on top of this fragment, not in its place, and
                            // back returns here through the "resourceQuizFragment" entry.
                            // Arguments set right after commit are still in place before the
                            // TopicsFragment is created, because commit only schedules the
                            // transaction.
                            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, tpFragment, "TopicFragment").addToBackStack("resourceQuizFragment").commit();
                            tpFragment.setArguments(bundle);
                        }
                        catch (Exception e)
                        {
                            Log.w("EXCEPTION", e);
                        }

                    }
                }

                @Override
                public void onFailure(Call<QuizResponse> call, Throwable t) {

                    if(rBarLayout!=null && rBarLayout.getVisibility()==View.VISIBLE)
                        rBarLayout.setVisibility(View.GONE);

                    // After the cannot-process error, the first button is hidden, leaving only the
                    // second button, which pops back.
                    showCannotProcessError();
                    getButton1().setVisibility(View.GONE);
                }

            });

        }
        else
        {
            if(rBarLayout!=null && rBarLayout.getVisibility()==View.VISIBLE)
                rBarLayout.setVisibility(View.GONE);
            showNotConnectedError();
        }

    }

    /**
     * Next moves forward in web history first. Only when there is no forward page and nextFragment
     * equals "AboutHomeFragment" is an About screen added, with that value in its arguments; with
     * neither, the press does nothing.
     */
    protected void onNextPressed() {

        if(mWvContent.canGoForward())
            mWvContent.goForward();
        else
         if(this.nextFragment.equals("AboutHomeFragment")) {
             Bundle bundle = new Bundle();
             bundle.putString("nextFragment", this.nextFragment);
             AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
             aboutHomeFragment.setArguments(bundle);
             getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment").addToBackStack("quizzesQuestionFragment").commit();
         }
    }

    protected void resetParentTitle() {
        // "AboutClicked" is a one-shot flag: clearing it here makes the next reset fall through to
        // the base class. The quiz title is used when it is non-null, else the parent title.
        if(mStore.getBoolean("AboutClicked")) {
            mStore.setBoolean("AboutClicked", false);
            if(title!=null)
            setAppbarText(title);
            else
                setAppbarText(getParentTitle());
        } else
            super.resetParentTitle ();
    }

    protected void resetParentTitleFromAbout(TextView appbarText) {
        // Coming back from About always shows the generic quizzes title, not this quiz's own
        // title.
        appbarText.setText(getString(R.string.quizzes));

    }

    public void onDetach() {
        super.onDetach();
        // Hides the overlay on detach, so an unfinished page load or lookup does not leave it
        // showing.
        if(rBarLayout!=null && rBarLayout.getVisibility()==View.VISIBLE)
            rBarLayout.setVisibility(View.GONE);
    }


    public void onResume()
    {
        super.onResume();
        // Resets the app bar to the quiz title on every resume, so returning from a topic or About
        // screen shows this quiz's title again.
        setAppbarText(title);
    }

}
