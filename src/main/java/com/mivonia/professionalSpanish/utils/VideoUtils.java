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
    private static boolean flag = false;
    public static List<VideoResponse> checkVideoExist(List<VideoResponse> offList) {
        File file = new File((ProfessionalApplication.getFilesDirectory()), "downloadvideos");
        if (!file.exists())
            file.mkdirs();
        ArrayList<String> folderList = VideoUtils.getFileNames(file.getAbsolutePath());
        if (offList != null) {
            for (int i = 0; i < offList.size(); i++) {
                // Strips every character that is not a word character or whitespace, so "A-B (1)"
                // matches the file "AB 1.mp4". Download code must save files under the same
                // stripped name.
                String name = offList.get(i).getName().replaceAll("[^\\w\\s]", "");
                if (folderList != null && folderList.contains(name + ".mp4"))
                    offList.get(i).setIsOnline(false);
            }
        }
        return offList;
    }


    public static String checkVideoFileExist(String name) {
        name = name.replaceAll("[^\\w\\s]", "");
        File file = new File((ProfessionalApplication.getFilesDirectory()), "downloadvideos");
        if (!file.exists())
            file.mkdirs();
        ArrayList<String> folderList = VideoUtils.getFileNames(file.getAbsolutePath() + "/");
        if (folderList != null && folderList.contains(name + ".mp4")) {
            // Returns the strings "true" and "false", not a boolean.
            return "true";
        }
        return "false";
    }


    private static ArrayList<String> getFileNames(String filePath) {
        ArrayList<String> myFileNameList;
        File myFilePathFile = new File(filePath);
        if (!myFilePathFile.exists()) {
            myFilePathFile.mkdirs();
        }
        File[] myFileListFiles = myFilePathFile.listFiles();
        myFileNameList = new ArrayList<>();

        if (myFileListFiles != null) {
            if (myFileListFiles.length == 0) {
                // An empty folder yields null rather than an empty list, so callers must check for
                // null.
                return null;
            } else {
                for (File myFileListFile : myFileListFiles) {
                    if (myFileListFile.getName().endsWith(".mp4"))
                        myFileNameList.add(myFileListFile.getName()); // keeps only the .mp4 file names

                }
            }
        }
        return myFileNameList;
    }


    public static boolean getVideoAccId(final Context context) {

        mStore = StorageUtil.getInstance(context);

        Call<VideokeyResponse> call = (new RetrofitRestClient()).urlInfoRetrofit("https://api.service.example/").getVideoKeyResponse("pro-manuals/v1/videokey");
        call.enqueue(new Callback<VideokeyResponse>() {
            @Override
            public void onResponse(Call<VideokeyResponse> call, Response<VideokeyResponse> response) {
                VideokeyResponse videokeyResponse = response.body();
                if (videokeyResponse == null) {
                    flag = false;
                    return;
                }
                // Account ID and policy key are stored only when a body is present; a null body
                // keeps the earlier stored values.
                flag= true;
                String accountID = videokeyResponse.getAccountId();
                String policyKEY = videokeyResponse.getPolicyKey();
                mStore.setString("videoAccId", accountID);
                mStore.setString("videoPolicyKey", policyKEY);

            }
            @Override
            public void onFailure(Call<VideokeyResponse> call, Throwable t) {
                flag =false;
            }
        });
        // The request is asynchronous, so this returns the outcome of the last request that has
        // answered, not this one; false until one has succeeded. Callers read it when they need
        // it, not when they ask for the keys.
        return flag;
    }


    public static String getVideoFromLoop(Video video) {
        Set<Source> sources = video.getSourceCollections().get(DeliveryType.MP4).getSources();
        final int[] i = {0};
        int j = sources.size();
        List<Integer> sizeOfSources = new ArrayList<>();

        for(int k = 0; k < j; k++)
        {
            Source source = (Source) sources.toArray()[k];
            Integer size = (Integer) source.getProperties().get("size");
            sizeOfSources.add(size == null ? 0 : size);
        }
        // After sorting ascending, index 0 holds the smallest size; for sizes [900, 300, 600] it
        // is 300.
        Collections.sort(sizeOfSources);

        for(int k = 0; k < sizeOfSources.size(); k++)
        {
            Source source = (Source) sources.toArray()[k];
            Integer size = (Integer) source.getProperties().get("size");
            if(size == null)
                size = 0;
            // Picks the first source, in set iteration order, whose size equals the smallest size,
            // so the URL returned is the smallest MP4 rendition.
            if (size.equals(sizeOfSources.get(0))) {
                i[0] = k;
                break;
            }
        }
        String url = ((Source) sources.toArray()[i[0]]).getUrl();
        if(!url.startsWith("https")) {
            url = "https" + url.substring(4);
        }
        return url;
    }
}
