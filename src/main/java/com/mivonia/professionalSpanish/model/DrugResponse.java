package com.mivonia.professionalSpanish.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Drug page split into header, body and footer strings, each kept exactly as received.
 */
@SuppressWarnings("unused")
public class DrugResponse implements Serializable {
    /**
     * The Id
     */
    @Expose
    private String Id;
    /**
     * The Title
     */
    @Expose
    private String Title;
    /**
     * The Header
     */
    @Expose
    private String Header;
    /**
     * The Body
     */
    @Expose
    private String Body;
    /**
     * The Footer
     */
    @Expose
    private String Footer;

    /**
     * The LastUpdatedDate
     */
    @Expose
    private String LastUpdatedDate;

    /**
     * @return The Id
     */
    public String getId() {
        // Every getter returns the raw field, which may be null when the key was absent.
        return Id;
    }

    /**
     * @param id The Id
     */
    public void setId(String id) {
        this.Id = id;
    }

    /**
     * @return The Title
     */
    public String getTitle() {
        return Title;
    }

    /**
     * @param title The Title
     */
    public void setTitle(String title) {
        this.Title = title;
    }

    /**
     * @return The Header
     */
    public String getHeader() {
        return Header;
    }

    /**
     * @param header The Header
     */
    public void setHeader(String header) {
        this.Header = header;
    }

    /**
     * @return The Body
     */
    public String getBody() {
        return Body;
    }

    /**
     * @param body The Body
     */
    public void setBody(String body) {
        this.Body = body;
    }

    /**
     * @return The Footer
     */
    public String getFooter() {
        return Footer;
    }

    /**
     * @param footer The Footer
     */
    public void setFooter(String footer) {
        this.Footer = footer;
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
