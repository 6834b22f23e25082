package com.mivonia.professionalSpanish.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Single news item, a smaller shape than MediaResponse for the news list. It does not implement
 * Taggable.
 */
@SuppressWarnings("unused")
public class NewsMediaResponse implements Serializable {

    /**
     * The Title
     */
    @Expose
    private String Title;
    /**
     * The Authors
     */
    @Expose
    private String Authors;
    /**
     * The NewsId
     */
    @Expose
    private String NewsId;

    /**
     * The Source
     */
    @Expose
    private String Source;
    /**
     * The ItemId
     */
    @Expose
    private String ItemId;

    /**
     * The ImageUrl
     */
    @Expose
    private String ImageUrl;

    /**
     * The Type
     */
    @Expose
    private String Type;

    /**
     * The PublishDate
     */
    @Expose
    private String PublishDate;
    /**
     * The LastUpdatedDate
     */
    @Expose
    private String LastUpdatedDate;

    /**
     * @return The Title
     */
    public String getTitle() {
        return Title;
    }

    /**
     * @param Title The Title
     */
    public void setTitle(String Title) {
        this.Title = Title;
    }

    /**
     * @return The Authors
     */
    public String getAuthors() {
        return Authors;
    }

    /**
     * @param Authors The Authors
     */
    public void setAuthors(String Authors) {
        this.Authors = Authors;
    }

    /**
     * @return The NewsId
     */
    public String getNewsId() {
        return NewsId;
    }

    /**
     * @param NewsId The NewsId
     */
    public void setNewsId(String NewsId) {
        this.NewsId = NewsId;
    }

    /**
     * @return The Source
     */
    public String getSource() {
        return Source;
    }

    /**
     * @param Source The Source
     */
    public void setSource(String Source) {
        this.Source = Source;
    }

    /**
     * @return The ItemId
     */
    public String getItemId() {
        return ItemId;
    }

    /**
     * @param ItemId The ItemId
     */
    public void setItemId(String ItemId) {
        this.ItemId = ItemId;
    }

    /**
     * @return The ImageUrl
     */
    public String getImageUrl() {
        return ImageUrl;
    }

    /**
     * @param ImageUrl The ImageUrl
     */
    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }

    /**
     * @return The Type
     */
    public String getType() {
        return Type;
    }

    /**
     * @param Type The Type
     */
    public void setType(String Type) {
        this.Type = Type;
    }

    /**
     * @return The PublishDate
     */
    public String getPublishDate() {
        return PublishDate;
    }

    /**
     * @param PublishDate The PublishDate
     */
    public void setPublishDate(String PublishDate) {
        this.PublishDate = PublishDate;
    }

    /**
     * @return The LastUpdatedDate
     */
    public String getLastUpdatedDate() {
        return LastUpdatedDate;
    }

    /**
     * @param LastUpdatedDate The LastUpdatedDate
     */
    public void setLastUpdatedDate(String LastUpdatedDate) {
        this.LastUpdatedDate = LastUpdatedDate;
    }
}
