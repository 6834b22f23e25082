package com.mivonia.professionalSpanish.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 3D model entry. Implements Taggable so it can be filtered alongside videos, and Serializable for
 * Bundle transfer.
 */
public class ThreeDModel implements Taggable,Serializable{

    @Expose
    private String Title;
    @Expose
    private String TopicTitle;
    @Expose
    private String SectionId;
    @Expose
    private String PageUrl;
    @Expose
    private String TopicId;
    @Expose
    private String Thumbnail;
    /**
     * Returned as one raw string; any splitting into separate tags is left to callers.
     */
    @Expose
    private String Tags;

    /**
     *
     * @return
     * The Tags
     */
    public String getTags() {
        return Tags;
    }

    /**
     *
     * @param Tags
     * The Tags
     */
    public void setTags(String Tags) {
        this.Tags = Tags;
    }

    /**
     *
     * @return
     * The TopicId
     */
    public String getTopicId() {
        return TopicId;
    }

    /**
     *
     * @param TopicId
     * The TopicId
     */
    public void setTopicId(String TopicId) {
        this.TopicId = TopicId;
    }

    /**
     *
     * @return
     * The Title
     */
    public String getTitle() {
        return Title;
    }

    /**
     *
     * @param Title
     * The Title
     */
    public void setTitle(String Title) {
        this.Title = Title;
    }

    /**
     *
     * @return
     * The TopicTitle
     */
    public String getTopicTitle() {
        return TopicTitle;
    }

    /**
     *
     * @param TopicTitle
     * The TopicTitle
     */
    public void setTopicTitle(String TopicTitle) {
        this.TopicTitle = TopicTitle;
    }

    /**
     *
     * @return
     * The SectionId
     */
    public String getSectionId() {
        return SectionId;
    }

    /**
     *
     * @param SectionId
     * The SectionId
     */
    public void setSectionId(String SectionId) {
        this.SectionId = SectionId;
    }

    /**
     *
     * @return
     * The PageUrl
     */
    public String getPageUrl() {
        return PageUrl;
    }

    /**
     *
     * @param PageUrl
     * The PageUrl
     */
    public void setPageUrl(String PageUrl) {
        this.PageUrl = PageUrl;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        Thumbnail = thumbnail;
    }
}
