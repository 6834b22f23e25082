/*
 * Plain holder for one search-content row. Each field is a String with a matching getter and
 * setter. Nothing is checked, converted or defaulted, so a field that was never set reads back as
 * null. Ids and the sort index are text as well, so any numeric comparison needs the caller to
 * parse them first.
 */
package com.mivonia.professionalSpanish.db;

/**
 * One row of the search content table, as DbHelper reads it back; every column is text.
 */
public class DbData {
    private String topicName;
    private String topicId;
    private String type;
    private String topicUrl;
    /**
     * sortIndex is text, so a string comparison puts "10" before "9"; parse it first when the
     * order must be numeric.
     */
    private String sortIndex;
    private String sectionName;
    private String sectionId;
    private String chapterName;
    private String chapterId;
    /**
     * Synonyms and keywords are each one string; any splitting into separate terms is left to
     * whoever reads the row.
     */
    private String synonyms;
    private String keywords;
    private String subtopicName;
    /**
     * The subtopic anchor is kept apart from topicUrl, and nothing in this class joins the two.
     */
    private String subtopicAnchor;
    private String figuresCopyright;
    private String figuresDescription;
    /**
     * The related topic's name and id are set separately, so one can be null while the other holds
     * a value.
     */
    private String relatedTopicName;
    private String relatedTopicId;

    public String getTopicName() {
        return topicName;
    }

    /**
     * Every setter stores the reference it is given, including null, without checking it.
     */
    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTopicUrl() {
        return topicUrl;
    }

    public void setTopicUrl(String topicUrl) {
        this.topicUrl = topicUrl;
    }

    public String getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(String sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getSynonyms() {
        return synonyms;
    }

    public void setSynonyms(String synonyms) {
        this.synonyms = synonyms;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getSubtopicName() {
        return subtopicName;
    }

    public void setSubtopicName(String subtopicName) {
        this.subtopicName = subtopicName;
    }

    public String getSubtopicAnchor() {
        return subtopicAnchor;
    }

    public void setSubtopicAnchor(String subtopicAnchor) {
        this.subtopicAnchor = subtopicAnchor;
    }

    public String getFiguresCopyright() {
        return figuresCopyright;
    }

    public void setFiguresCopyright(String figuresCopyright) {
        this.figuresCopyright = figuresCopyright;
    }

    public String getFiguresDescription() {
        return figuresDescription;
    }

    public void setFiguresDescription(String figuresDescription) {
        this.figuresDescription = figuresDescription;
    }

    public String getRelatedTopicName() {
        return relatedTopicName;
    }

    public void setRelatedTopicName(String relatedTopicName) {
        this.relatedTopicName = relatedTopicName;
    }

    public String getRelatedTopicId() {
        return relatedTopicId;
    }

    public void setRelatedTopicId(String relatedTopicId) {
        this.relatedTopicId = relatedTopicId;
    }
}
