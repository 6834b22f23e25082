/*
 * Carries one analytics event as four strings: DbHelper.insertEvent writes them to the
 * AnalyticsEvent columns, and DbHelper.getAnalyticDatas creates one instance for each stored row.
 */
package com.mivonia.professionalSpanish.db;

/**
 * Every field starts as null, and insertEvent stores a null field as SQL NULL.
 */
public class AnalyticsData {
    private String eventName;
    private String eventParamTitle;
    private String eventParamType;
    private String eventParamId;

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventParamTitle() {
        return eventParamTitle;
    }

    public void setEventParamTitle(String eventParamTitle) {
        this.eventParamTitle = eventParamTitle;
    }

    public String getEventParamType() {
        return eventParamType;
    }

    public void setEventParamType(String eventParamType) {
        this.eventParamType = eventParamType;
    }

    public String getEventParamId() {
        return eventParamId;
    }

    public void setEventParamId(String eventParamId) {
        this.eventParamId = eventParamId;
    }
}
