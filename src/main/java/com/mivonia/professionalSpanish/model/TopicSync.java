/*
 * Holds the topic sync date and the UpdateFull string returned for topic synchronisation, both
 * kept as raw strings with no parsing.
 */
package com.mivonia.professionalSpanish.model;

import com.google.gson.annotations.Expose;

public class TopicSync {

    @Expose
    private String TopicSyncDate;
    private String UpdateFull;

    public String getUpdateFull() {
        return UpdateFull;
    }

    public void setUpdateFull(String updateFull) {
        UpdateFull = updateFull;
    }

    /**
     *
     * @return
     * The TopicSyncDate
     */
    public String getTopicSyncDate() {
        return TopicSyncDate;
    }

    /**
     *
     * @param TopicSyncDate
     * The TopicSyncDate
     */
    public void setTopicSyncDate(String TopicSyncDate) {
        this.TopicSyncDate = TopicSyncDate;
    }

}
