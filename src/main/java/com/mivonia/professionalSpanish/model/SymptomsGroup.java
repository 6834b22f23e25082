package com.mivonia.professionalSpanish.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Group of symptoms. Not Serializable, unlike Symptoms, so a whole group cannot be put into a
 * Bundle as is.
 */
public class SymptomsGroup {

    /**
     * Despite its name this holds a list of Symptoms, not an id; the JSON key "SectionId" must
     * carry an array or Gson fails to parse.
     */
    @Expose
    private List<Symptoms> SectionId;
    @Expose
    private String Title;
    @Expose
    private String SymptomGroupId;
    /**
     * The field name equals its element type name; inside this class the bare word Symptoms in a
     * field context refers to the field.
     */
    @Expose
    private List<Symptoms> Symptoms;

    /**
     *
     * @return
     * The SectionId
     */
    public List<Symptoms> getSectionId() {
        return SectionId;
    }

    /**
     *
     * @param SectionId
     * The SectionId
     */
    public void setSectionId(List<Symptoms> SectionId) {
        this.SectionId = SectionId;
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
     * The SymptomGroupId
     */
    public String getSymptomGroupId() {
        return SymptomGroupId;
    }

    /**
     *
     * @param SymptomGroupId
     * The SymptomGroupId
     */
    public void setSymptomGroupId(String SymptomGroupId) {
        this.SymptomGroupId = SymptomGroupId;
    }

    /**
     *
     * @return
     * The Symptoms
     */
    public List<Symptoms> getSymptoms() {
        return Symptoms;
    }

    /**
     *
     * @param Symptoms
     * The Symptoms
     */
    public void setSymptoms(List<Symptoms> Symptoms) {
        this.Symptoms = Symptoms;
    }

}
