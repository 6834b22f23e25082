package com.mivonia.professionalSpanish.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Location of a topic. Serializable because VideoResponse, which is Serializable, holds a list of
 * these; dropping it would make serializing a video fail.
 */
public class TopicLocations  implements Serializable{

    /**
     * All four values are names or ids as plain strings; none is checked against the others.
     */
    @Expose
    private String Title;
    @Expose
    private String TopicId;
    @Expose
    private String TopicName;
    @Expose
    private String SectionName;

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
     * The TopicName
     */
    public String getTopicName() {
        return TopicName;
    }

    /**
     *
     * @param TopicName
     * The TopicName
     */
    public void setTopicName(String TopicName) {
        this.TopicName = TopicName;
    }

    /**
     *
     * @return
     * The SectionName
     */
    public String getSectionName() {
        return SectionName;
    }

    /**
     *
     * @param SectionName
     * The SectionName
     */
    public void setSectionName(String SectionName) {
        this.SectionName = SectionName;
    }

}
