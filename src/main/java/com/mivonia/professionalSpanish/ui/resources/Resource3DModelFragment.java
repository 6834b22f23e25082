/*
 * Lists 3D models read from threedmodels.json under the app's files directory in an expandable
 * list, and opens a Resource3DModelDetail when a model is tapped. configureViews runs three steps:
 * initialization finds the views and store, get3DModelList parses the JSON into mediaList and
 * hands it to the base class's setListView, and setOnClickListener attaches the tap handler.
 * onDataChanged receives the group titles and mChildList and puts a ThreeDModelAdapter on the
 * list. res3DModelNextBundle is shared state: a tap stores the opened model's bundle so that Next
 * can reopen it, and tapping About clears it.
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
import com.mivonia.professionalSpanish.model.ThreeDModel;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.ui.resources.adapter.ThreeDModelAdapter;
import com.mivonia.professionalSpanish.utils.StorageUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

public class Resource3DModelFragment extends ResourcesBaseFragment<ThreeDModel> implements View.OnClickListener {

    private ExpandableListView res3DModelListView;
    /**
     * Null until a model is tapped, then it holds the bundle of the model opened last.
     * onNextPressed reopens from it, and onClick clears it when About is tapped.
     */
    private Bundle res3DModelNextBundle = null;

    @Override
    protected int getLayoutId() {
        // This layout is shared with the quiz list, so it must contain mIRqlListView and
        // mIvLcAbout.
        return R.layout.resource_quiz_list;
    }


    @Override
    protected void configureViews(View view) {

        // initialization must run first because the list loading, the adapter and the child click
        // listener all use res3DModelListView or mStore.
        initialization(view);
        get3DModelList();
        setOnClickListener();

    }

    private void get3DModelList() {

        try {
            File dir = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");

            // popBackStack is only scheduled, so this method keeps running. The missing JSON file
            // then makes jsonFile.exists() false and nothing is listed.
            if(!dir.exists())
                getActivity().getSupportFragmentManager().popBackStack();

            File jsonDir = new File(dir.getAbsolutePath(), "Json");

            File jsonFile = new File(jsonDir, "threedmodels.json");

            // When the file is absent, setListView is never called and the list gets no adapter.
            if (jsonFile.exists()) {
                String jsonString = HomeActivity.readFile(jsonFile.getAbsolutePath());
                Gson gson = new Gson();
                // The anonymous TypeToken subclass captures List<ThreeDModel>, so Gson builds
                // ThreeDModel elements rather than generic maps.
                Type type = new TypeToken<List<ThreeDModel>>() {
                }.getType();
                mediaList = gson.fromJson(jsonString, type);

                setListView();
            }
        }catch (Exception e){
            // Any read or parse failure is only logged, and the list stays unfilled.
            Log.w("EXCEPTION", e);
        }

    }


    private void initialization(View view) {

        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        res3DModelListView = view.findViewById(R.id.mIRqlListView);

        ImageView mIvLcAbout= view.findViewById(R.id.mIvLcAbout);
        mIvLcAbout.setOnClickListener(Resource3DModelFragment.this);

    }


    private void setOnClickListener() {


        // On a fresh instance the bundle is null and this does nothing. If the view is rebuilt on
        // the same instance, an earlier tap keeps the Next icon shown.
        if (res3DModelNextBundle != null) {
            ivBmNext.setVisibility(View.VISIBLE);
        }

        res3DModelListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {

                // mChildList is indexed first by group and then by child, the same structure the
                // adapter shows.
                ThreeDModel model = mChildList.get(groupPosition).get(childPosition);

                Resource3DModelDetail resource3DModelDetail = new Resource3DModelDetail();

                try {
                    // Navigation happens only when mediaList was loaded and has at least one
                    // entry.
                    if ((mediaList != null) && (mediaList.size() != 0)) {
                        Bundle bundle = new Bundle();

                        mStore.setString("HomeFav", "HomeFav");
                        mStore.setString("Home","HomePage");
                        bundle.putSerializable("3DModelResponse", model);
                        bundle.putString("Clicked","3DModelClicked");
                        // The tapped model's title is saved under HeaderName in StorageUtil.
                        mStore.setString("HeaderName", model.getTitle());
                        resource3DModelDetail.setArguments(bundle);
                        res3DModelNextBundle = bundle;

                        // add, not replace, keeps this list under the detail view, and the
                        // "3DModelResFragment" back-stack entry lets Back return here.
                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, resource3DModelDetail).addToBackStack("3DModelResFragment").commit();
                        ivBmNext.setVisibility(View.VISIBLE);
                    }

                }
                catch (Exception e){
                    Log.w("EXCEPTION", e);
                }

                // Returning false reports the click as not consumed.
                return false;
            }
        });



    }

    @Override
    protected void onDataChanged(List<String> parentList, boolean hasResourceCountList) {
        res3DModelListView.setAdapter(new ThreeDModelAdapter(getActivity(), parentList, mChildList, hasResourceCountList));
    }


    @Override
    protected void onNextPressed() {

        // nextFragment comes from the base class. "AboutHomeFragment" always wins here; otherwise
        // the last opened model is reopened, and if none was opened, nothing happens.
        if (nextFragment.equals("AboutHomeFragment")) {
            goToAbout("3DModelFragment");
        } else {

            if(res3DModelNextBundle!= null) {
                Resource3DModelDetail resource3DModelDetail = new Resource3DModelDetail();
                resource3DModelDetail.setArguments(res3DModelNextBundle);
                addFragment(resource3DModelDetail, "3DModelResFragment", "resourceQuizFragment");
            }
        }

    }

    @Override
    protected void onPreviousPressed() {

        getActivity().onBackPressed();

    }


    @Override
    public void onClick(View view) {
        int id = view.getId();

        if(id == R.id.mIvLcAbout){
            goToAbout("3DModelFragment");
            // Clearing the bundle means a later Next cannot reopen a model detail until another
            // model is tapped.
            res3DModelNextBundle=null;
            ivBmNext.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void resetParentTitle() {
        // The AboutClicked flag is consumed once: it is read, then reset to false, so the next
        // call falls through to the base behaviour.
        if (mStore.getBoolean("AboutClicked")) {
            ivBmNext.setVisibility(View.VISIBLE);
            mStore.setBoolean("AboutClicked", false);

            // When the parent title is the generic Resources string, the appbar shows the 3D-model
            // title instead.
            if (getString(R.string.resources).equalsIgnoreCase(getParentTitle())) {
                setAppbarText(getString(R.string.Res3DModel));
            } else {
                setAppbarText(getParentTitle());
            }
        } else super.resetParentTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        setAppbarText(R.string.Res3DModel);
    }

}
