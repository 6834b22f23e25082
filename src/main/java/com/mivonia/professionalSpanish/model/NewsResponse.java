/*
 * Gson model for a batch of news items plus TotalCount. TotalCount is read from the JSON rather
 * than derived from the size of the News list, and it defaults to 0 when absent.
 */
package com.mivonia.professionalSpanish.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class NewsResponse implements Serializable {

    /**
     * The TotalCount
     */
    @Expose
    private int TotalCount;

    /**
     * The News
     */
    @Expose
    private List<NewsMediaResponse> News;

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public List<NewsMediaResponse> getNews() {
        return News;
    }

    public void setNews(List<NewsMediaResponse> news) {
        News = news;
    }
}
