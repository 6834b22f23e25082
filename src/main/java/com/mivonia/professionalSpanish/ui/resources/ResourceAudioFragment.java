/*
 * Lists the audio entries of audio.json in an expandable list and opens a
 * ResourceAudioDetailFragment for a tapped MP3. getAudioList parses the JSON into mediaList, and
 * checkAudioExist marks as not online each entry whose title plus ".mp3" is a file in the files
 * directory. It then hands the list to the base class's setListView, and onDataChanged sets a
 * ResourceImageAdapter. A tap copies the MP3 from the app directory into an external Temp folder
 * and passes that copy's path to the detail fragment. nextFragmentBundle keeps the last opened
 * bundle so Next can reopen it.
 */
package com.mivonia.professionalSpanish.ui.resources;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.model.MediaResponse;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.ui.resources.adapter.ResourceImageAdapter;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.io.FileUtils;

public class ResourceAudioFragment extends ResourcesBaseFragment<MediaResponse> {

    private ExpandableListView mListView;
    /**
     * The root view is kept so the click listener can reach a Context for getExternalFilesDir.
     */
    View mAudioView;
    private Bundle nextFragmentBundle = null;

    @Override
    protected int getLayoutId() {
        return R.layout.resource_audio_list;
    }

    @Override
    protected void configureViews(View view) {

        mAudioView = view;
        // mListView must be found before the list is filled and before the child listener is
        // attached.
        initialization(view);
        setprogressDialog();
        getAudioList();
        setOnClickListener();

    }

    private void getAudioList() {

        try {
            File appDir = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");

            if (!appDir.exists()) {
                // The pop is only scheduled, so loading continues; failures end in the catch
                // below.
                getActivity().getSupportFragmentManager().popBackStack();
            }

            File jsonDir = new File(appDir.getAbsolutePath(), "Json");
            File audioJsonFile = new File(jsonDir, "audio.json");

            String jsonString = HomeActivity.readFile(audioJsonFile.getAbsolutePath());
            Gson gson = new Gson();
            Type type = new TypeToken<List<MediaResponse>>() {
            }.getType();
            mediaList = gson.fromJson(jsonString, type);

            // The offline flags are set before setListView, so the list is built from already
            // marked entries.
            checkAudioExist(mediaList);
            setListView();

        } catch (Exception e) {
            // Any read or parse failure is only logged, and the list is left unfilled.
            Log.w("EXCEPTION", e);
        }

    }

    private void setprogressDialog() {

        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
    }

    private void initialization(View view) {

        mListView = view.findViewById(R.id.mIalListView);

    }

    private void setOnClickListener() {

        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {

                MediaResponse audio = mChildList.get(groupPosition).get(childPosition);
                try {
                    // The comparison is exact and case-sensitive, so "MP3" goes to the
                    // unable-to-play dialog. A null extension throws here and ends in the
                    // fileNotFound toast.
                    if (audio.getExtension().equals("mp3")) {

                        File appDir = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");

                        if (!appDir.exists())
                            appDir.mkdirs();

                        Boolean isRequest = isrequestPermission();
                        String url = audio.getUrl();
                        // The path keeps the URL from its first "~" onward; for example,
                        // "a/~b/c.mp3" gives appDir + "/~b/c.mp3". A URL without "~" makes indexOf
                        // return -1, substring throws, and the toast is shown.
                        String sourcePath = appDir.getAbsolutePath() + "/" + url.substring(url.indexOf("~"), url.length());

                        File sourceFile = new File(sourcePath);

                        File target = null;

                        // The audio is copied to a temp folder in the external files dir before playing
                        File externalDir = mAudioView.getContext().getExternalFilesDir(null);
                        // requireNonNull throws when external storage is unavailable, which also
                        // leads to the toast.
                        String targetPath = Objects.requireNonNull(externalDir).getAbsolutePath()+ "/Temp/"+ url.substring(url.indexOf("~"), url.length());
                        target = new File(targetPath);


                        if (isRequest) {

                            // Commons IO creates the target's parent folders and overwrites an
                            // existing copy. A missing source throws an IOException and leads to
                            // the toast.
                            FileUtils.copyFile(sourceFile, target);

                            Bundle bundle = new Bundle();
                            bundle.putString("audioName", audio.getTitle());
                            bundle.putString("audioPath", targetPath);
                            bundle.putString("description", audio.getDescription());

                            ResourceAudioDetailFragment resourceAudioDetailFragment = new ResourceAudioDetailFragment();
                            nextFragmentBundle = bundle;
                            mStore.setString("Home", "HomePage");
                            resourceAudioDetailFragment.setArguments(bundle);

                            // The transaction adds the detail under the back-stack name "Audio",
                            // keeping this list beneath it for Back.
                            getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("Audio").add(R.id.container_fragment, resourceAudioDetailFragment).commit();
                            ivBmNext.setVisibility(View.VISIBLE);
                        }

                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(R.string.unableToPlay);
                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                } catch (Exception e) {
                    Log.w("EXCEPTION", e);
                    Toast.makeText(getActivity(), R.string.fileNotFound, Toast.LENGTH_LONG).show();
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });

    }


    private boolean isrequestPermission() {
        return true;
    }

    /**
     * Only top-level names in the files directory are checked, not the app subfolder; for example,
     * title "Intro" matches "Intro.mp3". Entries are only ever set to not online, never back.
     */
    private void checkAudioExist(List<MediaResponse> audioList) {

        ArrayList<String> listUrlsFromFolder = getFileNames(ProfessionalApplication.getFilesDirectory().toString());

        if ((audioList != null) && (listUrlsFromFolder != null)) {
            for (int i = 0; i < audioList.size(); i++) {

                if (listUrlsFromFolder.contains(audioList.get(i).getTitle() + ".mp3"))
                    audioList.get(i).setIsOnline(false);

            }
        }

    }

    /**
     * Returns the names of top-level .mp3 files. It returns null when the directory is empty, and
     * an empty list when it has no MP3s or listFiles fails.
     */
    private ArrayList<String> getFileNames(String filesDir) {
        File directory = new File(filesDir);
        File[] files = null;

        // mkdirs makes sure the directory exists before listing.
        directory.mkdirs();
        files = directory.listFiles();

        ArrayList<String> listUrls = new ArrayList<String>();

        if (files != null) {
            if (files.length == 0) {
                return null;
            } else {
                for (int i = 0; i < files.length; i++) {
                    String name = files[i].getName();

                    if (name.endsWith(".mp3"))
                        listUrls.add(name);
                }
            }
        }

        return listUrls;
    }

    @Override
    protected void onDataChanged(List<String> parentList, boolean hasResourceCountList) {
        // The same adapter class as the image list is used for audio entries.
        mListView.setAdapter(new ResourceImageAdapter(getActivity(), parentList, mChildList, hasResourceCountList));
    }

    @Override
    protected void resetParentTitle() {

        // Unlike the 3D-model list, the Next icon is not changed here, and any exception is only
        // logged.
        try {
            if (mStore.getBoolean("AboutClicked")) {
                mStore.setBoolean("AboutClicked", false);

                if (getString(R.string.resources).equalsIgnoreCase(getParentTitle())) {
                    setAppbarText(getString(R.string.audio));
                } else {
                    setAppbarText(getParentTitle());
                }

            } else super.resetParentTitle();
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        setAppbarText(R.string.audio);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int result = grantResults[0];
    }

    @Override
    protected void onPreviousPressed() {


        // Back is forwarded only when the back stack holds entries, so this screen is not left
        // from an empty stack.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().onBackPressed();
        }
    }

    @Override
    protected void onNextPressed() {

        // A stored bundle takes priority over About: after a track is opened, Next reopens it even
        // if nextFragment is "AboutHomeFragment".
        if(nextFragmentBundle!= null) {
            ResourceAudioDetailFragment resourceAudioDetailFragment = new ResourceAudioDetailFragment();
            resourceAudioDetailFragment.setArguments(nextFragmentBundle);
            addFragment(resourceAudioDetailFragment, "", "imageResFragment");
        }
        else if (nextFragment.equals("AboutHomeFragment")) {
            goToAbout("resourceImageDetail");

        }
    }

}
