/*
 * Gson model for one chapter: its ID, title, sort position and list of ChapterTopics, each
 * carrying its own sub-topic tree.
 */
package com.mivonia.professionalSpanish.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class Chapters implements Serializable {
    /**
     * The ChapterId
     */
    @Expose
    private String ChapterId;
    /**
     * The Topics
     */
    @Expose
    private List<ChapterTopics> Topics;

    /**
     * @return The ChapterId
     */
    public String getChapterId() {
        return ChapterId;
    }

    /**
     * @param ChapterId The ChapterId
     */
    public void setChapterId(String ChapterId) {
        this.ChapterId = ChapterId;
    }

    /**
     * @return The Topics
     */
    public List<ChapterTopics> getTopics() {
        return Topics;
    }

    /**
     * @param Topics The Topics
     */
    public void setTopics(List<ChapterTopics> Topics) {
        this.Topics = Topics;
    }

    /**
     * Boxed Integer, so it stays null when the JSON omits it, and unboxing it into an int would
     * then throw NullPointerException.
     */
    @Expose
    private Integer SortIndex;

    public Integer getSortIndex() {
        return SortIndex;
    }

    public void setSortIndex(Integer SortIndex) {
        this.SortIndex = SortIndex;

    }

    @Expose
    private String Title;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;

    }
}
