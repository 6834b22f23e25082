package com.mivonia.professionalSpanish.model;

import com.google.gson.annotations.Expose;

/**
 * Not Serializable, unlike the other models, so it cannot be passed in an Intent as a Serializable
 * extra.
 */
@SuppressWarnings("unused")
public class QuizResponse {


    /**

     The TopicId
     */
    @Expose
    private String TopicId;

    /**
     * @return
     * The TopicId
     */
    public String getTopicId() {
        return TopicId;
    }

    /**
     * @param TopicId
     * The TopicId
     */
    public void setTopicId(String TopicId) {
        this.TopicId = TopicId;
    }
}
