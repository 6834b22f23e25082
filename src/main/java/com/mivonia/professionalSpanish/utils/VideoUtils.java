/*
 * Checks which videos have already been downloaded, fetches and stores the Brightcove account id
 * and policy key, and picks the smallest MP4 source of a video. Downloads are matched by file
 * name: a video name with every character other than letters, digits, underscores and whitespace
 * removed, plus ".mp4", looked up in the app's "downloadvideos" folder. The key request runs
 * asynchronously and writes its results into StorageUtil through the static mStore, while the
 * static keysReceived records whether the last answered request succeeded.
 */
package com.mivonia.professionalSpanish.utils;

import android.content.Context;

import com.brightcove.player.media.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.Video;
import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.model.VideoResponse;
import com.mivonia.professionalSpanish.model.VideokeyResponse;
import com.mivonia.professionalSpanish.services.RetrofitRestClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoUtils {
    private static StorageUtil mStore;
    private static boolean keysReceived = false;
    /**
     * Changes the given list in place and returns that same list, so a null list comes back as
     * null. For example, "Intro: Part 1?" becomes "Intro Part 1", and the video is marked offline
     * if "Intro Part 1.mp4" exists.
     */
    public static List<VideoResponse> checkVideoExist(List<VideoResponse> videos) {
        File file = new File((ProfessionalApplication.getFilesDirectory()), "downloadvideos");
        if (!file.exists())
            file.mkdirs();
        ArrayList<String> folderList = VideoUtils.getFileNames(file.getAbsolutePath());
        if (videos != null) {
            for (int i = 0; i < videos.size(); i++) {
                String name = videos.get(i).getName().replaceAll("[^\\w\\s]", "");
                // The null check is needed because getFileNames returns null for an empty folder.
                if (folderList != null && folderList.contains(name + ".mp4"))
                    videos.get(i).setIsOnline(false);
            }
        }
        return videos;
    }


    /**
     * Returns the strings "true" or "false" rather than a boolean.
     */
    public static String checkVideoFileExist(String name) {
        name = name.replaceAll("[^\\w\\s]", "");
        File file = new File((ProfessionalApplication.getFilesDirectory()), "downloadvideos");
        if (!file.exists())
            file.mkdirs();
        ArrayList<String> folderList = VideoUtils.getFileNames(file.getAbsolutePath() + "/");
        if (folderList != null && folderList.contains(name + ".mp4")) {
            return "true";
        }
        return "false";
    }


    /**
     * An empty folder gives null, while a folder that could not be listed gives an empty list, so
     * callers must handle both results.
     */
    private static ArrayList<String> getFileNames(String filePath) {
        ArrayList<String> fileNames;
        File folder = new File(filePath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File[] files = folder.listFiles();
        fileNames = new ArrayList<>();

        if (files != null) {
            if (files.length == 0) {
                return null;
            } else {
                for (File file : files) {
                    if (file.getName().endsWith(".mp4"))
                        fileNames.add(file.getName()); // keeps only the .mp4 file names

                }
            }
        }
        return fileNames;
    }


    public static boolean getVideoAccId(final Context context) {

        // This is set before the request is queued because the callback writes through it.
        mStore = StorageUtil.getInstance(context);

        Call<VideokeyResponse> call = (new RetrofitRestClient()).urlInfoRetrofit("https://api.service.example/").getVideoKeyResponse("pro-manuals/v1/videokey");
        call.enqueue(new Callback<VideokeyResponse>() {
            @Override
            public void onResponse(Call<VideokeyResponse> call, Response<VideokeyResponse> response) {
                VideokeyResponse videokeyResponse = response.body();
                if (videokeyResponse == null) {
                    keysReceived = false;
                    return;
                }
                keysReceived= true;
                // The keys are stored under "videoAccId" and "videoPolicyKey" for later reads.
                mStore.setString("videoAccId", videokeyResponse.getAccountId());
                mStore.setString("videoPolicyKey", videokeyResponse.getPolicyKey());

            }
            @Override
            public void onFailure(Call<VideokeyResponse> call, Throwable t) {
                keysReceived =false;
            }
        });
        // The request is asynchronous, so this returns the outcome of the last request that has
        // answered, not this one; false until one has succeeded. Callers read it when they need
        // it, not when they ask for the keys.
        return keysReceived;
    }


    /**
     * Works only on MP4 sources and assumes that collection exists. The first loop collects each
     * source's "size" property, with a missing size counted as 0. After sorting, the second loop
     * finds the first source whose size equals the smallest one, iterating in the same toArray
     * order.
     */
    public static String getVideoFromLoop(Video video) {
        Set<Source> sources = video.getSourceCollections().get(DeliveryType.MP4).getSources();
        int smallestIndex = 0;
        int sourceCount = sources.size();
        List<Integer> sizeOfSources = new ArrayList<>();

        for(int k = 0; k < sourceCount; k++)
        {
            Source source = (Source) sources.toArray()[k];
            Integer size = (Integer) source.getProperties().get("size");
            sizeOfSources.add(size == null ? 0 : size);
        }
        Collections.sort(sizeOfSources);

        for(int k = 0; k < sizeOfSources.size(); k++)
        {
            Source source = (Source) sources.toArray()[k];
            Integer size = (Integer) source.getProperties().get("size");
            if(size == null)
                size = 0;
            if (size.equals(sizeOfSources.get(0))) {
                smallestIndex = k;
                break;
            }
        }
        String url = ((Source) sources.toArray()[smallestIndex]).getUrl();
        if(!url.startsWith("https")) {
            url = "https" + url.substring(4);
        }
        return url;
    }
}
