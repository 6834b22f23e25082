package com.mivonia.professionalSpanish.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Calculator entry. Its Tags field is returned as is by the Taggable interface.
 */
@SuppressWarnings("unused")
public class CalculatorsModel implements Taggable, Serializable {
    /**
     * The Tags
     */
    @Expose
    private String Tags;



    @SuppressWarnings("unused")
    @Expose
    private String Title;

    /**

     The Tags
     */
    @Override
    public String getTags() {
        return Tags;
    }

    /**

     @param Tags
     The Tags
     */
    public void setTags(String Tags) {
        this.Tags = Tags;
    }

    /**

     @return
     The Title
     */
    public String getTitle() {
        return Title;
    }

    /**

     @param Title
     The Title
     */
    public void setTitle(String Title) {
        this.Title = Title;
    }

    /**

     @return
     The FileName
     */
    public String getFileName() {
        // No setter exists, so FileName is set only through deserialisation.
        return FileName;
    }


    @Expose
    private String FileName;

}
