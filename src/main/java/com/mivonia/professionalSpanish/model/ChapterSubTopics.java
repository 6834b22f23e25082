package com.mivonia.professionalSpanish.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * Recursive node. Children holds more of the same type, so any depth of nesting deserialises, and
 * a leaf may have null rather than an empty list.
 */
@SuppressWarnings("unused")
public class ChapterSubTopics implements Serializable {
    /**
     * The Title
     */
    @Expose
    private String Title;
    /**
     * The Index
     */
    @Expose
    private Integer Index;
    /**
     * The Children
     */
    @Expose
    private List<ChapterSubTopics> Children;

    /**
     * @return The Title
     */
    public String getTitle() {
        return Title;
    }

    /**
     * @param Title The Title
     */
    public void setTitle(String Title) {
        this.Title = Title;
    }

    /**
     * @return The Index
     */
    public Integer getIndex() {
        return Index;
    }

    /**
     * @param Index The Index
     */
    public void setIndex(Integer Index) {
        this.Index = Index;
    }

    /**
     * @return The Children
     */
    public List<ChapterSubTopics> getChildren() {
        return Children;
    }

    /**
     * @param Children The Children
     */
    public void setChildren(List<ChapterSubTopics> Children) {
        this.Children = Children;

    }

    @Expose
    private String UniqueID;

    public String getUniqueID() {
        return UniqueID;
    }

    public void setUniqueID(String UniqueID) {
        this.UniqueID = UniqueID;

    }
}
