package com.mivonia.professionalSpanish.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One symptom entry. Serializable so it can travel in a Bundle; all ids are strings, so equality
 * checks must use equals rather than ==.
 */
public class Symptoms implements Serializable {

    /**
     * Gson maps this only from the exact key "Uri"; a response sending "URI" leaves it null.
     */
    @Expose
    private String Uri;
    @Expose
    private String SectionId;
    @Expose
    private String Text;
    @Expose
    private String SymptomId;
    @Expose
    private String TopicId;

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
     * The Uri
     */
    public String getUri() {
        return Uri;
    }

    /**
     *
     * @param Uri
     * The Uri
     */
    public void setUri(String Uri) {
        this.Uri = Uri;
    }

    /**
     *
     * @return
     * The Text
     */
    public String getText() {
        return Text;
    }

    /**
     *
     * @param Text
     * The Text
     */
    public void setText(String Text) {
        this.Text = Text;
    }

    /**
     *
     * @return
     * The SymptomId
     */
    public String getSymptomId() {
        return SymptomId;
    }

    /**
     *
     * @param SymptomId
     * The SymptomId
     */
    public void setSymptomId(String SymptomId) {
        this.SymptomId = SymptomId;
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

}
