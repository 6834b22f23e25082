/*
 * Holds one section's title and id as Gson reads them from JSON keys that match the field names,
 * and can be passed on through Java serialization.
 */
package com.mivonia.professionalSpanish.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Sections implements Serializable {

    /**
     * Gson binds these by field name, so renaming a field changes the JSON key it reads and
     * writes.
     */
    @Expose
    private String Title;
    @Expose
    private String SectionId;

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

}
