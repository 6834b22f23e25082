package com.mivonia.professionalSpanish.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * Lab test entry. Its Taggable tags come from SectionName, not from a separate tag field.
 */
@SuppressWarnings("unused")
public class LabtestModel implements Serializable, Taggable{

    /**
     * The Name
     */
    @Expose
    private String Name;
    /**
     * The FileName
     */
    @Expose
    private String FileName;
    /**
     * The SectionName
     */
    @Expose
    private String SectionName;

    /**
     * The TopicLocations
     */
    @Expose
    private List<TopicLocations> TopicLocations;

    /**
     * @return The TopicLocations
     */
    public List<TopicLocations> getTopicLocations() {
        return TopicLocations;
    }

    /**
     * @param TopicLocations The TopicLocations
     */
    public void setTopicLocations(List<TopicLocations> TopicLocations) {
        this.TopicLocations = TopicLocations;
    }

    /**
     * @return The Name
     */
    public String getName() {
        return Name;
    }

    /**
     * @param Name The Name
     */
    public void setName(String Name) {
        this.Name = Name;
    }

    /**
     * @return The FileName
     */
    public String getFileName() {
        return FileName;
    }

    /**
     * @param FileName The FileName
     */
    public void setFileName(String FileName) {
        this.FileName = FileName;
    }

    /**
     * @return The SectionName
     */
    public String getSectionName() {
        return SectionName;
    }

    /**
     * @param SectionName The SectionName
     */
    public void setSectionName(String SectionName) {
        this.SectionName = SectionName;
    }

    @Override
    public String getTags() {
        // Returns null when SectionName is absent, so callers filtering by tag must handle null.
        return getSectionName();
    }
}
