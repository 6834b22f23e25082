/*
 * Fetches the quiz list from a remote service with Retrofit, shows it in an expandable list and
 * opens a question fragment for the tapped quiz. configureViews shows the progress bar, starts the
 * asynchronous request and installs the tap handler. The response callback later hides the bar and
 * passes the list to the base class through mediaList and setListView. With no network, or on an
 * HTTP error or failure, an error page is shown whose second button pops the back stack. The
 * Bundle of the last opened quiz is kept so the next button can reopen it, until About is pressed.
 */
package com.mivonia.professionalSpanish.ui.resources;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.model.MediaResponse;
import com.mivonia.professionalSpanish.services.RetrofitRestClient;
import com.mivonia.professionalSpanish.ui.resources.adapter.ResourceImageAdapter;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResourceQuizFragment extends ResourcesBaseFragment<MediaResponse> {
    private ExpandableListView mListView;
    private RelativeLayout rBarLayout;
    private ProfessionalApplication application;
    /**
     * Bundle of the last opened quiz. onAboutPressed clears it, and onNextPressed reopens it when
     * nextFragment is not the About page.
     */
    private Bundle nextBundle=null;

    @Override
    protected int getLayoutId() {
        return R.layout.resource_quiz_list;
    }


    @Override
    protected void configureViews(View view) {
        initialization(view);
        getQuizList();
        setOnClickListener();
        // nextBundle is a field and can outlive a rebuilt view; when it is still set, the next
        // button is shown again.
        if (nextBundle != null)
            ivBmNext.setVisibility(View.VISIBLE);
    }
    private void setOnClickListener() {
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Positions index mChildList, the same data given to ResourceImageAdapter.
                MediaResponse resourceContentData = mChildList.get(groupPosition).get(childPosition);


                if (mediaList != null && mediaList.size() != 0) {
                    QuizzesQuestionFragment quizzesQuestionFragment = new QuizzesQuestionFragment();

                    mStore.setString("HomeFav", "HomeFav");
                    mStore.setString("Home","HomePage");

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("quiz_res", resourceContentData);
                    bundle.putString("Clicked", "QuizClicked");
                    quizzesQuestionFragment.setArguments(bundle);
                    // The fragment is added with a back stack entry, so back returns to this list.
                    getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("resourceQuizFragment").add(R.id.container_fragment, quizzesQuestionFragment, "QuizzesQuestionFragment").commit();
                    nextBundle = bundle;

                    // Clearing nextFragment makes onNextPressed pick the saved quiz instead of the
                    // About page.
                    nextFragment = "";
                    ivBmNext.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
    }

    private void getQuizList() {
        // The request runs only when a network is available; otherwise the not-connected error is
        // shown at once.
        if (application.isNetworkAvailable()) {
            new RetrofitRestClient().urlInfoRetrofit("https://api.company.example/")
                    .getResourceResponse("company-manuals/v1/media", "professional", "es", "us", "quiz", "18000101T000000").enqueue(new Callback<List<MediaResponse>>() {
                @Override
                public void onResponse(Call<List<MediaResponse>> call, Response<List<MediaResponse>> response) {
                    // An HTTP error status has no list, so it shows the same error page as a failure.
                    if (!response.isSuccessful()) {
                        onFailure(call, null);
                        return;
                    }
                    List<MediaResponse> quizList;
                    // The body is passed on without a null check.
                    quizList = response.body();
                    // The progress bar is hidden only if it exists and is visible; the failure
                    // path does the same.
                    if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE)
                        rBarLayout.setVisibility(View.GONE);
                    mediaList = quizList;
                    setListView();
                }

                @Override
                public void onFailure(Call<List<MediaResponse>> call, Throwable t) {
                    if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE)
                        rBarLayout.setVisibility(View.GONE);
                    showCannotProcessError();
                    // Only the second button is offered. It pops the back stack if there is an
                    // entry and hides the error page.
                    getButton1().setVisibility(View.GONE);
                    getButton2().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0)
                                getActivity().getSupportFragmentManager().popBackStack();
                            getErrorPage().setVisibility(View.GONE);
                        }
                    });
                }
            });

        } else {
            if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE)
                rBarLayout.setVisibility(View.GONE);
            showNotConnectedError();
            // The second button hides the bar and the error page, then leaves the screen through
            // the back stack if there is an entry.
            getButton2().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE)
                        rBarLayout.setVisibility(View.GONE);
                    getErrorPage().setVisibility(View.GONE);
                    if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0)
                        getActivity().getSupportFragmentManager().popBackStack();
                }
            });
        }
    }

    private void initialization(View view) {
        mListView = view.findViewById(R.id.mIRqlListView);
        rBarLayout = view.findViewById(R.id.pBarLayout);
        application =  (ProfessionalApplication) getActivity().getApplication();
        // The bar stays visible until a response, a failure or the offline branch hides it.
        rBarLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDataChanged(List<String> listDataHeader, boolean isLargeLayout) {
        // The adapter is rebuilt from the given headers and mChildList; isLargeLayout is passed on
        // to ResourceImageAdapter.
        mListView.setAdapter(new ResourceImageAdapter(getActivity(), listDataHeader, mChildList, isLargeLayout));
    }

    @Override
    protected void onNextPressed() {
        // Unlike the lab test screen, the About page is checked before the saved quiz.
        if(nextFragment.equals("AboutHomeFragment")) {
            goToAbout("resourceImageDetail");
        }
        else if (nextBundle != null) {
            QuizzesQuestionFragment quizzesQuestionFragment = new QuizzesQuestionFragment();
            quizzesQuestionFragment.setArguments(nextBundle);
            addFragment(quizzesQuestionFragment, "QuizzesQuestionFragment","resourceQuizFragment");
        }
    }
    @Override
    protected void onAboutPressed() {
        super.onAboutPressed();
        // Dropping the Bundle means the next button can no longer reopen the earlier quiz.
        nextBundle=null;
    }

    @Override
    protected void onPreviousPressed() {
        // Unlike the lab test screen, back runs without checking the back stack count.
        getActivity().onBackPressed();
    }

    @Override
    protected void resetParentTitle() {
        // On return from About the next button is shown again and the flag cleared. The quiz title
        // is used when the parent title equals the Resources string.
        if (mStore.getBoolean("AboutClicked")) {
            ivBmNext.setVisibility(View.VISIBLE);
            mStore.setBoolean("AboutClicked", false);
            if (getString(R.string.resources).equalsIgnoreCase(getParentTitle()))
                setAppbarText(getString(R.string.quizzes));
            else setAppbarText(getParentTitle());
        } else super.resetParentTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The app bar title is set again on every resume.
        setAppbarText(R.string.quizzes);
    }
}
