/*
 * Carries the two URL strings of a share reply, a base site address and a page address, which Gson
 * binds through the matching field names.
 */
package com.mivonia.professionalSpanish.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape, and adding or
 * renaming fields stops older serialized copies from loading.
 */
public class ShareUrlResponse  implements Serializable {

    @Expose
    private String BasesiteUrl;
    @Expose
    private String PageUrl;

    /**
     *
     * @return
     * The BasesiteUrl
     */
    public String getBasesiteUrl() {
        return BasesiteUrl;
    }

    /**
     *
     * @param BasesiteUrl
     * The BasesiteUrl
     */
    public void setBasesiteUrl(String BasesiteUrl) {
        this.BasesiteUrl = BasesiteUrl;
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

}
