/*
 * Wraps a subtopic's asset list and its web page URL as Gson reads them from JSON.
 */
package com.mivonia.professionalSpanish.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SubTopicResponse {

    public void setAssets(List<Assets> assets) {
        Assets = assets;
    }

    @Expose
    private List<Assets> Assets;
    @Expose
    private String WebPageURL;

    public String getWebPageURL() {
        return WebPageURL;
    }

    public void setWebPageURL(String webPageURL) {
        WebPageURL = webPageURL;
    }

    /**
     *
     * @return
     * The Assets
     */
    public List<Assets> getAssets() {
        // Returns the stored list itself, so changes a caller makes to it show up in this object.
        return Assets;
    }
}
