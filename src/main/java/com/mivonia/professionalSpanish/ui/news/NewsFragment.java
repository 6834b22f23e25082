/*
 * Shows the news and commentary section. configureViews hands the screen to a ContributorsWebView
 * that loads a fixed web address, passing the address and the section title in a Bundle. The
 * fragment also holds a paged native list. The type spinner and the time-filter popup set mType or
 * mFilterBy, reset paging to page 1 and call callNewsApi, which fetches one page through Retrofit
 * and appends it to mediaList. Scrolling to the last row asks for the next page until the server's
 * total is reached, and tapping a row opens NewsDetail for that item.
 */
package com.mivonia.professionalSpanish.ui.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.common.BaseFragment;
import com.mivonia.professionalSpanish.model.NewsMediaResponse;
import com.mivonia.professionalSpanish.model.NewsResponse;
import com.mivonia.professionalSpanish.services.RetrofitRestClient;
import com.mivonia.professionalSpanish.ui.about.ContributorsWebView;
import com.mivonia.professionalSpanish.ui.news.adapter.NewsAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsFragment extends BaseFragment {


    /**
     * Spinner labels in the order All, News, Commentary; the spinner listener compares the
     * selected label against these same localized strings.
     */
    private List<String> spinnerValue = new ArrayList<>();
    Spinner mTopSpinner;
    String url;
    private View popupView = null;
    /**
     * Item the user tapped last; it is serialized into the detail Bundle.
     */
    private NewsMediaResponse mResp = null;
    /**
     * Static, so every instance of this fragment shares it and it outlives any one instance;
     * onNextPressed reuses it to reopen the last detail.
     */
    private static Bundle bundle;
    private TextView  tvLatest, tvPastDay, tvPastWeek, tvPastMonth;
    private ImageView ivFilter;
    private RelativeLayout rBarLayout;
    private ListView mListView;
    /**
     * mediaList collects every loaded page; after the first response mediaTempList points to the
     * same list object.
     */
    private List<NewsMediaResponse> mediaList,mediaTempList;
    /**
     * Query state sent with each request; the page number stays a String because it is passed to
     * the API as is. The defaults match the "All" spinner entry and the initially ticked "Latest"
     * option.
     */
    private String mPageNo = "1", mType ="All", mFilterBy ="Latest";
    private NewsAdapter listAdapter;
    private PopupWindow popWindow;
    private ProfessionalApplication application;
    /**
     * Total reported by the server; it stays 0 until a response arrives, which keeps scroll paging
     * from firing.
     */
    private int mTotalNewsCount;

    @Override
    protected int getLayoutId() {
        return R.layout.news_list;
    }

    @Override
    protected void configureViews(View v) {
        // Kept for the network check in callNewsApi.
        application = (ProfessionalApplication) getActivity().getApplication();
        // News are shown as a web page instead of the native list
        url = "https://reference-site.example/es/professional/pages-with-widgets/noticias-y-comentarios?media=hybrid&client=vin";
        // This local Bundle shadows the static field, so the detail Bundle is left untouched.
        Bundle bundle = new Bundle();
        bundle.putString("commonUrl", url);
        bundle.putString("parent", getString(R.string.news_commentary));

        ContributorsWebView newsWebView = new ContributorsWebView();
        newsWebView.setArguments(bundle);
        // The web view replaces whatever is in the container, and no back stack entry is added, so
        // Back does not return to this fragment's own layout.
        getFragmentManager().beginTransaction().replace(R.id.container_fragment, newsWebView, "HomeFragment").commit();
    }

    /**
     * Binds the list views, creates the empty lists and fills the spinner; it must run before
     * setOnClickListener, which dereferences mListView, ivFilter and mTopSpinner.
     */
    private void initialization(View view) {
        mListView = view.findViewById(R.id.mNlListView);
        ivFilter = view.findViewById(R.id.ivNlFilter);
        rBarLayout = view.findViewById(R.id.pBarLayout);
        mTopSpinner = view.findViewById(R.id.tvTitle);

        mediaList = new ArrayList<>();
        mediaTempList = new ArrayList<>();

        spinnerValue.add(getString(R.string.all));
        spinnerValue.add(getString(R.string.news));
        spinnerValue.add(getString(R.string.commentry));
        createSpinner(mTopSpinner, spinnerValue);
    }

    @Override
    protected void onNextPressed() {
        // The item click handler sets nextFragment to "newsDetail"; if no row was ever tapped,
        // bundle is null and nothing happens.
        if(nextFragment.equals("newsDetail")){
            if (bundle != null) {
                NewsDetail newsDetail = new NewsDetail();
                newsDetail.setArguments(bundle);
                addFragment(newsDetail,"","newsFragment");
            }
        }else  if(nextFragment.equals("AboutHomeFragment")){
            goToAbout("homeFragment1");
        }

    }

    @Override
    protected void onPreviousPressed() {
        // Back is forwarded only while entries remain on the back stack, so this call never pops
        // the last screen; any exception is only logged.
        if(getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            try {
                getActivity().onBackPressed();
            }catch (Exception e){
                Log.w("EXCEPTION",e);
            }
        }

    }

    @Override
    protected void resetParentTitleFromAbout(TextView textView) {
        textView.setText(getString(R.string.news_commentary));
    }

    private void setOnClickListener() {
        // The second toolbar button pops one entry when the stack is not empty.
        getButton2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                try {
                    int total = mListView.getCount();
                    // Example: 20 rows loaded of 35 and the last row is visible while idle, so 20
                    // != 35 and the next page is (20 / 10) + 1 = 3. Once all 35 are loaded the
                    // counts are equal and paging stops.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mListView.getLastVisiblePosition() == (total - 1) && total!= mTotalNewsCount && mTotalNewsCount>0)
                    {
                        // Pages hold 10 items; load the next one
                        mPageNo = String.valueOf((total / 10)+1);
                        callNewsApi();
                    }
                }catch (Exception e){
                    Log.w("EXCEPTION",e);
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Flags read elsewhere through the shared store before the detail opens.
                    mStore.setString("HomeFav", "HomeFav");
                    mStore.setString("Home", "HomePage");
                    // The position indexes mediaTempList, the same list the adapter shows.
                    mResp = mediaTempList.get(position);
                    NewsDetail detail = new NewsDetail();
                    if (mediaList != null && mediaList.size() != 0) {
                        bundle = new Bundle();
                        bundle.putSerializable("mediaResponse", mResp);
                        detail.setArguments(bundle);
                        // Recorded so the next button can reopen this detail later.
                        nextFragment = "newsDetail";
                        // add() rather than replace() keeps the list beneath the detail, and the
                        // "newsFragment" back stack entry lets Back return to it.
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, detail).addToBackStack("newsFragment").commit();
                    }
                    ivBmNext.setVisibility(View.VISIBLE);
                }catch (Exception e){
                    Log.w("EXCEPTION",e);
                }
            }
        });
        setPopUp();

        mTopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The type change and the reload run as one step on the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mediaList != null && mediaTempList != null) {
                                // A label that matches none of the three strings leaves mType
                                // unchanged but still reloads.
                                if (parent.getSelectedItem().toString().equals(getString(R.string.all))) {
                                    mType = "All";
                                } else if (parent.getSelectedItem().toString().equals(getString(R.string.news))) {
                                    mType = "News";
                                } else if (parent.getSelectedItem().toString().equals(getString(R.string.commentry))) {
                                    mType = "Commentary";
                                }
                                // Returning to page 1 makes onResponse build a fresh adapter
                                // instead of appending.
                                mPageNo = "1";
                                mediaList.clear();
                                mediaTempList.clear();
                                callNewsApi();
                            }
                        }
                    });
                }catch (Exception e){
                    Log.w("EXCEPTION",e);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        ivFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter options open as a drop-down anchored under the filter icon.
                popWindow.showAsDropDown(ivFilter);
            }
        });

    }

    private void callNewsApi(){
        // The progress bar is shown before the network check, and each outcome below hides it
        // again.
        rBarLayout.setVisibility(View.VISIBLE);
        if (application.isNetworkAvailable()) {
            RetrofitRestClient restClient = new RetrofitRestClient();
            // Fixed query values plus the current page, type and filter fields.
            Call<NewsResponse> call = restClient.urlInfoRetrofit("https://api.vendor.example/").getNewsResponse("vendor-docs/v1/news","professional","es","us","18000101T000000",mPageNo,mType,mFilterBy);
            call.enqueue(new Callback < NewsResponse> () {
                @Override
                public void onResponse(Call<NewsResponse> call, Response<NewsResponse> response) {
                    NewsResponse newsResponse = response.body();
                    if (rBarLayout!=null && rBarLayout.getVisibility() == View.VISIBLE) {
                        rBarLayout.setVisibility(View.GONE);
                    }
                    // The new page is appended, so rows accumulate across pages until a reset
                    // clears the list.
                    List<NewsMediaResponse> media =  newsResponse.getNews();
                    mediaList.addAll(media);
                    mTotalNewsCount = newsResponse.getTotalCount();
                    // From here both fields share one list, so clear() on either empties both, and
                    // the adapter sees the same data.
                    mediaTempList = mediaList;
                    try {
                        // Page 1 installs a new adapter; later pages only notify the existing one,
                        // which keeps the scroll position.
                        if (mPageNo.equals("1")) {
                            listAdapter = new NewsAdapter(getActivity(), mediaTempList);
                            mListView.setAdapter(listAdapter);
                        }else{
                            listAdapter.notifyDataSetChanged();
                        }
                    }catch (Exception e){
                        Log.w("EXCEPTION",e);
                    }
                }
                @Override
                public void onFailure(Call<NewsResponse> call, Throwable t) {
                    if (rBarLayout!=null && rBarLayout.getVisibility() == View.VISIBLE) {
                        rBarLayout.setVisibility(View.GONE);
                    }
                    showCannotProcessError();
                    // The first toolbar button is hidden after a failed request.
                    getButton1().setVisibility(View.GONE);
                }
            });
        } else {
            if (rBarLayout!=null && rBarLayout.getVisibility() == View.VISIBLE) {
                rBarLayout.setVisibility(View.GONE);
            }
            showNotConnectedError();
        }
    }

    @SuppressLint("InflateParams")
    private void setPopUp() {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                popupView = inflater.inflate(R.layout.news_sort_row, null, false);
            }
            // Focusable, so the popup takes input while it is open.
            popWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popWindow.setOutsideTouchable(true);
            popWindow.setFocusable(true);
            // A background drawable is set so that touches outside the popup dismiss it.
            popWindow.setBackgroundDrawable(new BitmapDrawable());
        }catch (Exception e){
            Log.w("EXCEPTION",e);
        }
        tvLatest = popupView.findViewById(R.id.tvNsrLatest);
        tvPastDay = popupView.findViewById(R.id.tvNsrPastDay);
        tvPastWeek = popupView.findViewById(R.id.tvNsrPastWeek);
        tvPastMonth = popupView.findViewById(R.id.tvNsrPastMonth);

        // Latest is ticked at start to match the default mFilterBy.
        tvLatest.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
        tvLatest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All ticks are removed and the popup closes, then the chosen row is ticked again,
                // so exactly one option shows a tick. The other three rows follow the same
                // pattern.
                clearCompoundDrawables();
                tvLatest.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The filter text is sent as is as the filter parameter of the next
                        // request.
                        mFilterBy = "Latest";
                        clearCallNewsApi();
                    }
                });
            }
        });

        tvPastDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCompoundDrawables();
                tvPastDay.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mFilterBy = "Past Day";
                        clearCallNewsApi();
                    }
                });
            }
        });

        tvPastWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCompoundDrawables();
                tvPastWeek.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mFilterBy = "Past Week";
                        clearCallNewsApi();
                    }
                });
            }
        });

        tvPastMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCompoundDrawables();
                tvPastMonth.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mFilterBy = "Past Month";
                        clearCallNewsApi();
                    }
                });
            }
        });
    }

    private void clearCompoundDrawables() {
        tvPastMonth.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tvPastDay.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tvPastWeek.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tvLatest.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        popWindow.dismiss();
    }


    private void clearCallNewsApi()
    {
        // Shared reset for the filter options: page 1, empty list, new request.
        mPageNo ="1";
        mediaList.clear();
        mediaTempList.clear();
        callNewsApi();
    }

    private void createSpinner(Spinner spinner, List<String> data) {
        try {
            // Uses the platform's simple item and drop-down layouts for the type labels.
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, data);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(spinnerAdapter);
        }catch (Exception e){
            Log.w("EXCEPTION",e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The app bar title is set again on each resume.
        setAppbarText(R.string.news_commentary);
    }

}
