/*
 * Shows one audio item whose file path, title and description arrive as the arguments "audioPath",
 * "audioName" and "description". configureViews fills the title and the HTML description, and
 * posts a Resources_View analytics event. It then looks up the same title in audio.json to list
 * its topic locations in a RecyclerView. The play button hands the file to another app through an
 * ACTION_VIEW intent. The resetParentTitle variants and onResume choose the appbar text from the
 * arguments and from flags kept in mStore.
 */
package com.mivonia.professionalSpanish.ui.resources;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.analytics.AnalyticsUtils;
import com.mivonia.professionalSpanish.common.BaseFragment;
import com.mivonia.professionalSpanish.model.MediaResponse;
import com.mivonia.professionalSpanish.model.TopicLocations;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.ui.resources.adapter.RecyclerLocationAdapter;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ResourceAudioDetailFragment extends BaseFragment {

    /**
     * These defaults are replaced in onCreateView by Bundle.getString, which returns null for a
     * missing key, so each may end up null.
     */
    private String path = "";
    private String audioName = "";
    private String audioDescription = "";

    LinearLayout mLocationLinear;
    ArrayList<String> locationTopicNames, locationTopicIds;
    List<TopicLocations> multiLocation;
    RecyclerView locationRecyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getArguments() must be non-null, so the fragment has to be created with a bundle, as
        // ResourceAudioFragment does.
        path = getArguments().getString("audioPath");
        audioDescription = getArguments().getString("description");
        audioName = getArguments().getString("audioName");

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.resource_audio_detail;
    }

    @Override
    protected void configureViews(View view) {

        FloatingActionButton ivAudio = view.findViewById(R.id.ivRidAudio);
        TextView tvAudioDescription = view.findViewById(R.id.tvAudioDescription);
        LinearLayout llDescription = view.findViewById(R.id.llDescription);
        locationRecyclerView = view.findViewById(R.id.location_listview);
        TextView tvTitle = view.findViewById(R.id.Audiotitle);
        mLocationLinear = view.findViewById(R.id.mLocationLinear);
        tvTitle.setText(audioName);

        // The event is logged with category "Resources_View", the title converted by getTitle, and
        // the type "Audio".
        AnalyticsUtils.getInstance().postEvents(getActivity(), "Resources_View", AnalyticsUtils.getInstance().getTitle(audioName), "Audio", "");

        // This runs after mLocationLinear and locationRecyclerView are found, because it toggles
        // and fills them.
        getAudioList();

        // A null description leaves llDescription at whatever visibility the layout gives it.
        if (audioDescription != null) {
            // An empty description hides the block. A non-empty one is rendered as HTML, so tags
            // in the JSON text show as formatting.
            if ((!audioDescription.isEmpty()) && (!audioDescription.equals("")))  {
                llDescription.setVisibility(View.VISIBLE);
                tvAudioDescription.setText(Html.fromHtml(audioDescription));
            } else {
                llDescription.setVisibility(View.GONE);
            }
        }

        ivAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                File file = new File(path);

                // From Android N on, the file is shared through the FileProvider
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // setFlags replaces any existing flags with the read grant, so the receiving
                    // app can open the content URI.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The authority must match a FileProvider declared in the manifest, and the
                    // file must lie inside that provider's configured paths, or getUriForFile
                    // throws.
                    Uri audioUri = FileProvider.getUriForFile(getContext(), "com.mivonia.professionalSpanish.provider", file);
                    intent.setDataAndType(audioUri, "audio/mpeg");

                } else {
                    // Before N a raw file URI is used, with a wildcard audio type instead of
                    // audio/mpeg.
                    intent.setDataAndType(Uri.fromFile(file), "audio/*");
                }


                // When no app can handle the intent, startActivity throws
                // ActivityNotFoundException, which is only logged.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.w("EXCEPTION", e);
                }



            }
        });

    }
    /**
     * These overrides hand back the values read from the arguments.
     */
    @Override
    public String getPath() {
        return path;
    }

    @Override
    protected String getName() {
        return audioName;
    }

    @Override
    protected String getDescription() {
        return audioDescription;
    }

    @Override
    protected void onNextPressed() {

        // Only the About route exists here; for any other nextFragment, Next does nothing.
        if (nextFragment.equals("AboutHomeFragment")) {
            goToAbout("resourceImageDetail");
        }
    }

    @Override
    protected void onPreviousPressed() {
        getActivity().onBackPressed();

    }
    @Override
    protected void resetParentTitle() {
        // After returning from About the appbar shows this audio's title; otherwise the parent's
        // title is restored.
        if (mStore.getBoolean("AboutClicked")) {
            ivBmNext.setVisibility(View.VISIBLE);
            mStore.setBoolean("AboutClicked", false);

            // If there is no appbar view, the title is left alone, but AboutClicked has already
            // been reset.
            if (getAppbarTextView() != null) {
                if (audioName != null) {
                    setAppbarText(audioName);
                } else {

                    setAppbarText(getParentTitle());
                }

            }

        } else
            super.resetParentTitle();

    }
    @Override
    protected void resetParentTitleFromAbout(TextView appbartext_view) {
        // "Clicked" set to "AudioClicked" forces the Audio title. Otherwise the title depends on
        // whether HomeRecycleFav is "Favorites".
        if (getArguments().getString("Clicked") != null && (getArguments().getString("Clicked").equalsIgnoreCase("AudioClicked"))) {
            appbartext_view.setText(getString(R.string.audio));

        }
        else {
            if ((mStore.getString("HomeRecycleFav").equalsIgnoreCase("Favorites"))) {
                appbartext_view.setText(R.string.favourites);
            } else {
                appbartext_view.setText(getString(R.string.audio));
            }
        }
    }

    @Override
    protected void resetParentTitle(TextView appbartext_view) {


        // The "ResAudio" marker is used up by resetting it to "Resource", so only the first reset
        // after the audio list was opened shows the Audio title.
        if (mStore.getString("ResourceClicked").equalsIgnoreCase("ResAudio")) {
            appbartext_view.setText(getString(R.string.audio));
            mStore.setString("ResourceClicked", "Resource");
        } else
            super.resetParentTitle(appbartext_view);

    }

    @Override
    public void onResume() {
        super.onResume();
        TextView appText = getAppbarTextView();
        if (appText != null) {
            // On every resume the appbar shows the track title, whatever a reset set before.
            appText.setText(audioName);
        }

    }
    private void getAudioList() {

        try {
            File appDir = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");
            File jsonDir = new File(appDir.getAbsolutePath(), "Json");
            File audioJsonFile = new File(jsonDir.getAbsolutePath(), "audio.json");

            if (!appDir.exists()) {
                // popBackStack only schedules the pop, so the method goes on. Failures from
                // reading or parsing are caught below and printed.
                getFragmentManager().popBackStack();
            }

            String jsonString = HomeActivity.readFile(audioJsonFile.getAbsolutePath());
            Gson gson = new Gson();
            Type type = new TypeToken<List<MediaResponse>>() {
            }.getType();
            // Entries are matched to this track by case-insensitive title. Every match is
            // processed, so with duplicate titles the last match decides the location list and its
            // visibility.
            List<MediaResponse> mediaList = gson.fromJson(jsonString, type);
            if (mediaList != null) {
                for (int i = 0; i < mediaList.size(); i++) {
                    MediaResponse audio = mediaList.get(i);
                    if (audioName.equalsIgnoreCase(audio.getTitle())) {
                        if (audio.getTopicLocations() != null) {
                            mLocationLinear.setVisibility(View.VISIBLE);
                            setAudioListView(audio.getTopicLocations());
                        } else
                            mLocationLinear.setVisibility(View.GONE);

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void setAudioListView(List<TopicLocations> topicLocations) {

        multiLocation = new ArrayList<>();
        locationTopicNames = new ArrayList<>();
        locationTopicIds = new ArrayList<>();
        multiLocation = topicLocations;
        if (multiLocation != null) {
            // Names and ids are collected into parallel lists, so index i in both refers to the
            // same TopicLocations entry.
            for (int i = 0; i < multiLocation.size(); i++) {
                locationTopicNames.add(multiLocation.get(i).getTopicName());
                locationTopicIds.add(multiLocation.get(i).getTopicId());
            }
        }
        callRecyclerAdapter(locationTopicNames, locationTopicIds);
    }

    private void callRecyclerAdapter(ArrayList<String> locationTopicNames, ArrayList<String> locationTopicIds) {
        // setHasFixedSize tells the RecyclerView that adapter changes do not change its own size.
        // The vertical LinearLayoutManager stacks the locations.
        RecyclerLocationAdapter adapter = new RecyclerLocationAdapter(getActivity(), locationTopicNames, locationTopicIds);
        locationRecyclerView.setHasFixedSize(true);
        locationRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        locationRecyclerView.setAdapter(adapter);
    }


}
