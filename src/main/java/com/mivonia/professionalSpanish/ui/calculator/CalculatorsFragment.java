/*
 * Shows the clinical calculators as an expandable list and opens a calculator's web view when a
 * child row is tapped. configureViews binds the list view first. It then loads calculators.json
 * through Gson into mediaList and hands it to setListView; the base class then calls onDataChanged
 * with the group titles, which attaches a CalculatorsAdapter over mChildList. A tap keeps the
 * chosen calculator's arguments in nextFragmentBundle, so the Next button can reopen that
 * calculator after the user returns to this list.
 */
package com.mivonia.professionalSpanish.ui.calculator;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.common.BaseSpinnerFragment;
import com.mivonia.professionalSpanish.model.CalculatorsModel;
import com.mivonia.professionalSpanish.ui.calculator.adapter.CalculatorsAdapter;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Typed on CalculatorsModel so the base spinner fragment's mediaList and mChildList hold
 * calculator models.
 */
public class CalculatorsFragment extends BaseSpinnerFragment<CalculatorsModel> {

    private ExpandableListView calculatorListView;
    /**
     * Arguments of the last calculator opened from this list. It stays null until the first child
     * tap, and while it is null onNextPressed falls through to the About branch.
     */
    private Bundle nextFragmentBundle = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_calculators;
    }

    @Override
    protected void configureViews(View rootView) {
        // The list view must be bound before the data load ends in setListView and before the
        // child-click listener is attached to it.
        initialization(rootView);
        getCalcList();
        setOnClickListener();
    }


    private void getCalcList() {
        mediaList = new ArrayList<>();
        String calculatorJsonText = "";
        String calculatorJsonPath = "";
        // Resolves to <files dir>/MSDProfessionalES/Json/calculators.json.
        File fileDir = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");
        if (!fileDir.exists())
            getActivity().getSupportFragmentManager().popBackStack();
        File jsonDirectory = new File(fileDir.getAbsolutePath(), "Json");
        File calculatorJsonFile = new File(jsonDirectory.getAbsolutePath(), "calculators.json");
        calculatorJsonPath = calculatorJsonFile.getAbsolutePath();
        try {
            calculatorJsonText = HomeActivity.readFile(calculatorJsonPath);
        } catch (IOException e) {
            Log.w("EXCEPTION", e);
            // On a read failure the text is empty, and Gson returns null for empty input, so
            // mediaList ends up null; the click handler's null and size check covers that case.
            calculatorJsonText = "";
        }
        // The anonymous TypeToken subclass keeps the generic List<CalculatorsModel> type, which
        // Gson needs in order to build model objects rather than maps.
        Type listType = new TypeToken<List<CalculatorsModel>>() {
        }.getType();
        mediaList = new Gson().fromJson(calculatorJsonText, listType);
        setListView();
    }

    private void initialization(View mRootView) {

        calculatorListView = mRootView.findViewById(R.id.calculators_list);

    }

    private void setOnClickListener() {
        calculatorListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // mChildList maps each group index to its list of calculators, so the group and
                // child positions together pick the tapped calculator.
                CalculatorsModel response = mChildList.get(groupPosition).get(childPosition);
                if (mediaList != null && mediaList.size() != 0) {
                    mStore.setString("HomeFav", "HomeFav");
                    mStore.setString("Home", "HomePage");
                    Bundle bundle = new Bundle();
                    // Passes the whole model plus its file name and title under these keys to the
                    // web view fragment.
                    bundle.putSerializable("mediaResponse", response);
                    bundle.putString("calculatorUrl", response.getFileName());
                    bundle.putString("TopicName", response.getTitle());
                    nextFragmentBundle = bundle;

                    CalculatorWebViewFragment mCalculatorWebViewFragment = new CalculatorWebViewFragment();
                    mCalculatorWebViewFragment.setArguments(bundle);
                    mCalculatorWebViewFragment.setArguments(nextFragmentBundle);
                    try {
                        // add keeps this list underneath the web view, and the "calculator"
                        // back-stack entry lets Back return here.
                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, mCalculatorWebViewFragment, "CalculatorWebViewFragment").addToBackStack("calculator").commit();
                    } catch (Exception e) {
                        Log.w("EXCEPTION", e);
                    }
                    // Shows the Next arrow now that nextFragmentBundle holds a calculator to
                    // return to.
                    ivBmNext.setVisibility(View.VISIBLE);
                }
                // Returning false reports the click as not handled to the ExpandableListView.
                return false;
            }

        });
    }

    @Override
    protected void onDataChanged(List<String> mGroupList, boolean isTablet) {
        // Built anew on each data change, pairing the new group titles with the current
        // mChildList.
        CalculatorsAdapter mAdapter = new CalculatorsAdapter(getActivity(), mGroupList, mChildList, isTablet);
        calculatorListView.setAdapter(mAdapter);
    }

    @Override
    protected void resetParentTitleFromAbout(TextView mTvAppbar) {
        mTvAppbar.setText(getString(R.string.clinical_calculators));
    }

    @Override
    public void onResume() {
        super.onResume();
        setAppbarText(R.string.clinical_calculators);
    }

    @Override
    protected void onNextPressed() {
        if (nextFragmentBundle != null) {
            // Reopens the last tapped calculator in a new fragment instance built from the stored
            // arguments.
            CalculatorWebViewFragment mCalculatorWebViewFragment = new CalculatorWebViewFragment();
            mCalculatorWebViewFragment.setArguments(nextFragmentBundle);
            addFragment(mCalculatorWebViewFragment, "CalculatorWebViewFragment", "calculator");
        } else if (nextFragment.equals("AboutHomeFragment")) {
            goToAbout("calculator");
        }
    }

    @Override
    protected void onPreviousPressed() {
        // Hides the soft keyboard before leaving. Back is triggered only when the back stack holds
        // an entry to pop.
        ProfessionalApplication.hideInputWindow(getContext(), ivBmPrevious.getWindowToken());
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().onBackPressed();
        }
    }
}
