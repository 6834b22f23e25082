/*
 * Gson model for one topic within a chapter: its identifiers, title, link, text metadata and a
 * tree of sub-topics. Every field is a String except SubTopics. Its ChapterSubTopics elements can
 * hold their own Children, so the nesting has no fixed depth. This class and its nested type are
 * both Serializable, so a topic can be serialized together with its whole sub-topic tree.
 */
package com.mivonia.professionalSpanish.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class ChapterTopics implements Serializable {
    /**
     * The Url
     */
    @Expose
    private String Url;
    /**
     * The SubTopics
     */
    @Expose
    private List<ChapterSubTopics> SubTopics;
    /**
     * The TopicId
     */
    @Expose
    private String TopicId;
    /**
     * The Title
     */
    @Expose
    private String Title;

    /**
     * @return The Url
     */
    public String getUrl() {
        return Url;
    }

    /**
     * @param Url The Url
     */
    public void setUrl(String Url) {
        this.Url = Url;
    }

    /**
     * @return The SubTopics
     */
    public List<ChapterSubTopics> getSubTopics() {
        return SubTopics;
    }

    /**
     * @param SubTopics The SubTopics
     */
    public void setSubTopics(List<ChapterSubTopics> SubTopics) {
        this.SubTopics = SubTopics;
    }

    /**
     * @return The TopicId
     */
    public String getTopicId() {
        return TopicId;
    }

    /**
     * @param TopicId The TopicId
     */
    public void setTopicId(String TopicId) {
        this.TopicId = TopicId;
    }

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
     * Kept as raw text; this class never parses it as a date.
     */
    @Expose
    private String LastUpdatedDate;

    public String getLastUpdatedDate() {
        return LastUpdatedDate;
    }

    public void setLastUpdatedDate(String LastUpdatedDate) {
        this.LastUpdatedDate = LastUpdatedDate;

    }

    /**
     * Held as a String, unlike the Integer SortIndex in Chapters, so comparing two values as text
     * puts "10" before "2".
     */
    @Expose
    private String SortIndex;

    @Expose
    private String Synonym;

    @Expose
    private  String Keywords;

    public String getSortIndex() {
        return SortIndex;
    }

    public void setSortIndex(String SortIndex) {
        this.SortIndex = SortIndex;

    }

    public String getSynonym() {
        return Synonym;
    }

    public void setSynonym(String Synonym) {
        this.Synonym = Synonym;

    }


    public String getKeywords() {
        return Keywords;
    }

    public void setKeywords(String Keywords) {
        this.Keywords = Keywords;
    }


}
