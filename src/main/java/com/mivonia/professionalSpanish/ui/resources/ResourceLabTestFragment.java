/*
 * Shows lab tests read from a JSON file in app storage as an expandable list, and opens a detail
 * fragment for the tapped entry. configureViews finds the views, loads the file into mediaList
 * with Gson, hands it to the base class through setListView, and then installs the child-click
 * handler. A tap builds a Bundle with the model, the display name and the file name without its
 * ".html" part. It adds the detail fragment on the back stack and keeps the Bundle so
 * onNextPressed can reopen the same entry. mediaList, mChildList, mStore and ivBmNext are shared
 * fields from the base class.
 */
package com.mivonia.professionalSpanish.ui.resources;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.model.LabtestModel;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.ui.resources.adapter.LabTestAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ResourceLabTestFragment extends ResourcesBaseFragment<LabtestModel> implements View.OnClickListener{

    private ExpandableListView mlabtestListView;
    /**
     * Bundle of the last opened lab test. It stays null until a tap on a non-empty list, and while
     * it is null onNextPressed falls back to the About page check.
     */
    private Bundle labtestNextFragmentBundle=null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_calculators;
    }
    @Override
    protected void configureViews(View view) {
        // Order matters: the list view must be found before the data load and the click setup use
        // it.
        initialization(view);
        getlabTestList();
        setOnClickListener();
    }
    private void setOnClickListener() {
        mlabtestListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The adapter is built from the same mChildList, so group and child positions map
                // straight to this model.
                LabtestModel labtestModel = mChildList.get(groupPosition).get(childPosition);
                ResourceLabTestDetailFragment resourceLabTestDetailFragment = new ResourceLabTestDetailFragment();
                // These mStore strings are written on every tap, even when the list is empty and
                // nothing opens.
                mStore.setString("HomeFav", "HomeFav");
                mStore.setString("Home","HomePage");

                // A null or empty list, for example after a failed read, makes the tap open
                // nothing and just return false.
                if (mediaList != null && mediaList.size() != 0) {

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mediaResponse", labtestModel);
                    bundle.putString("Clicked", "LabTestClicked");
                    // The file name becomes the detail page key: "abc.html" is sent as "abc", and
                    // any other name goes unchanged. replace removes every ".html" in the name,
                    // not only a trailing one.
                    if(labtestModel.getFileName().contains(".html")) {
                        bundle.putString("calculatorUrl", labtestModel.getFileName().replace(".html", ""));
                        bundle.putString("TopicName", labtestModel.getName());
                    }
                    else {
                        bundle.putString("calculatorUrl", labtestModel.getFileName());
                        bundle.putString("TopicName", labtestModel.getName());
                    }
                    labtestNextFragmentBundle = bundle;
                    resourceLabTestDetailFragment.setArguments(labtestNextFragmentBundle);
                    // A failing transaction is only logged. The Bundle is already stored, so the
                    // next button can still try to open it again.
                    try {
                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, resourceLabTestDetailFragment, "CalculatorWebViewFragment").addToBackStack("calculator").commit();
                    } catch (Exception e) {
                        Log.w("EXCEPTION",e);
                    }
                    ivBmNext.setVisibility(View.VISIBLE);

                }
                // Returning false reports the click as not consumed to ExpandableListView.
                return false;
            }
        });
    }
    private void getlabTestList() {
        try{
            List<LabtestModel> labTestList;
            mediaList=new ArrayList<>();
            File rootDirectory = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");
            if (!rootDirectory.exists()) getActivity().getSupportFragmentManager().popBackStack();
            File jsonDir = new File(rootDirectory.getAbsolutePath(), "Json");
            // The path read is <files directory>/MSDProfessionalES/Json/labtest.json.
            File jsonFile = new File(jsonDir.getAbsolutePath(), "labtest" + ".json");
            String jsonString = "", filepath = jsonFile.getAbsolutePath();
            try {
                // On a read failure jsonString stays empty; Gson then gives null, so mediaList is
                // null and taps are ignored.
                jsonString = HomeActivity.readFile(filepath);
            } catch (IOException e) {
                Log.w("EXCEPTION", e);
            }
            Gson gson = new Gson();
            labTestList = gson.fromJson(jsonString, new TypeToken<List<LabtestModel>>() {
            }.getType());

            mediaList = labTestList;
            setListView();
        }
        catch (Exception e){
            Log.w("EXCEPTION",e);

        }
    }

    private void initialization(View view) {
        mlabtestListView = view.findViewById(R.id.calculators_list);
        ImageView about = view.findViewById(R.id.mIvLcAbout);
        about.setOnClickListener(this);
    }

    @Override
    protected void onDataChanged(List<String> listDataHeader, boolean isLargeLayout) {
        // A new adapter is built each time, with the given headers and mChildList as children;
        // isLargeLayout is passed on to LabTestAdapter.
        mlabtestListView.setAdapter(new LabTestAdapter(getActivity(), listDataHeader, mChildList, isLargeLayout));

    }
    @Override
    protected void onNextPressed() {
        // A remembered selection takes priority over the About page.
        if (labtestNextFragmentBundle != null) {
            ResourceLabTestDetailFragment resourceLabTestDetailFragment = new ResourceLabTestDetailFragment();
            resourceLabTestDetailFragment.setArguments(labtestNextFragmentBundle);
            addFragment(resourceLabTestDetailFragment, "CalculatorWebViewFragment","calculator");
        }
        else if(nextFragment.equals("AboutHomeFragment")) {
            goToAbout("LabTestFragment");
        }
    }
    @Override
    protected void onPreviousPressed() {
        ProfessionalApplication.hideInputWindow(getContext(),(ivBmPrevious.getWindowToken()));
        // Back is triggered only when the fragment manager has at least one back stack entry.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) getActivity().onBackPressed();
    }
    @Override
    protected void resetParentTitle() {
        // On return from About the flag is cleared and the title restored. When the parent title
        // equals the Resources string, the lab test title is shown instead.
        if (mStore.getBoolean("AboutClicked")) {
            mStore.setBoolean("AboutClicked", false);
            if (getString(R.string.resources).equalsIgnoreCase(getParentTitle())) setAppbarText(getString(R.string.labtest));
            else setAppbarText(getParentTitle());
        } else super.resetParentTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The app bar title is set again on every resume.
        setAppbarText(R.string.labtest);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.mIvLcAbout){
            goToAbout("LabTestFragment");
            ivBmNext.setVisibility(View.VISIBLE);
        }
    }
}
