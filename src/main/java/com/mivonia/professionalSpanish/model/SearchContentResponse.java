package com.mivonia.professionalSpanish.model;

import com.google.gson.annotations.Expose;

/**
 * Gson model for one search hit. Every field is a String, so numeric-looking values such as
 * SortIndex or IntKeywordMatch compare as text unless a caller parses them.
 */
public class SearchContentResponse {

    /**
     * Field names use capitalised spelling; without a naming policy Gson matches JSON keys by the
     * exact field name, so renaming a field breaks mapping for that key.
     */
    @Expose
    private String SectionId;
    @Expose
    private String SectionTitle;
    @Expose
    private String ChapterId;
    @Expose
    private String ChapterTitle;
    @Expose
    private String TopicId;
    @Expose
    private String TopicTitle;
    @Expose
    private String Keywords;
    @Expose
    private String TopicUrl;
    /**
     * Lower-case unlike its neighbours; the JSON key must be "synonyms" in that exact case for
     * Gson to fill it.
     */
    @Expose
    private String synonyms;
    @Expose
    private String SubTopicTitle;
    @Expose
    private String SubTopicAnchor;
    @Expose
    private String FigureDescription;
    @Expose
    private String FigureCopyRight;
    @Expose
    private String RelatedTopicId;
    @Expose
    private String RelatedTopicTitle;
    @Expose
    private String ContentType;
    /**
     * Held as a String even though the name suggests an integer; any arithmetic or ordering needs
     * an explicit parse that copes with null.
     */
    @Expose
    private String IntKeywordMatch;
    /**
     * String, so sorting on it directly orders "10" before "9"; parse before comparing
     * numerically.
     */
    @Expose
    private String SortIndex;

    /**
     *
     * @return
     * The IntKeywordMatch
     */
    public String getIntKeywordMatch() {
        return IntKeywordMatch;
    }

    /**
     *
     * @param IntKeywordMatch
     * The IntKeywordMatch
     */
    public void setIntKeywordMatch(String IntKeywordMatch) {
        this.IntKeywordMatch = IntKeywordMatch;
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

    /**
     *
     * @return
     * The SectionTitle
     */
    public String getSectionTitle() {
        return SectionTitle;
    }

    /**
     *
     * @param SectionTitle
     * The SectionTitle
     */
    public void setSectionTitle(String SectionTitle) {
        this.SectionTitle = SectionTitle;
    }

    /**
     *
     * @return
     * The ChapterId
     */
    public String getChapterId() {
        return ChapterId;
    }

    /**
     *
     * @param ChapterId
     * The ChapterId
     */
    public void setChapterId(String ChapterId) {
        this.ChapterId = ChapterId;
    }

    /**
     *
     * @return
     * The ChapterTitle
     */
    public String getChapterTitle() {
        return ChapterTitle;
    }

    /**
     *
     * @param ChapterTitle
     * The ChapterTitle
     */
    public void setChapterTitle(String ChapterTitle) {
        this.ChapterTitle = ChapterTitle;
    }

    /**
     *
     * @return
     * The TopicId
     */
    public String getTopicId() {
        return TopicId;
    }

    /**
     *
     * @param TopicId
     * The TopicId
     */
    public void setTopicId(String TopicId) {
        this.TopicId = TopicId;
    }

    /**
     *
     * @return
     * The TopicTitle
     */
    public String getTopicTitle() {
        return TopicTitle;
    }

    /**
     *
     * @param TopicTitle
     * The TopicTitle
     */
    public void setTopicTitle(String TopicTitle) {
        this.TopicTitle = TopicTitle;
    }

    /**
     *
     * @return
     * The Keywords
     */
    public String getKeywords() {
        return Keywords;
    }

    /**
     *
     * @param Keywords
     * The Keywords
     */
    public void setKeywords(String Keywords) {
        this.Keywords = Keywords;
    }

    /**
     *
     * @return
     * The TopicUrl
     */
    public String getTopicUrl() {
        return TopicUrl;
    }

    /**
     *
     * @param TopicUrl
     * The TopicUrl
     */
    public void setTopicUrl(String TopicUrl) {
        this.TopicUrl = TopicUrl;
    }

    /**
     *
     * @return
     * The synonyms
     */
    public String getSynonyms() {
        return synonyms;
    }

    /**
     *
     * @param synonyms
     * The synonyms
     */
    public void setSynonyms(String synonyms) {
        this.synonyms = synonyms;
    }

    /**
     *
     * @return
     * The SubTopicTitle
     */
    public String getSubTopicTitle() {
        return SubTopicTitle;
    }

    /**
     *
     * @param SubTopicTitle
     * The SubTopicTitle
     */
    public void setSubTopicTitle(String SubTopicTitle) {
        this.SubTopicTitle = SubTopicTitle;
    }

    /**
     *
     * @return
     * The SubTopicAnchor
     */
    public String getSubTopicAnchor() {
        return SubTopicAnchor;
    }

    /**
     *
     * @param SubTopicAnchor
     * The SubTopicAnchor
     */
    public void setSubTopicAnchor(String SubTopicAnchor) {
        this.SubTopicAnchor = SubTopicAnchor;
    }

    /**
     *
     * @return
     * The FigureDescription
     */
    public String getFigureDescription() {
        return FigureDescription;
    }

    /**
     *
     * @param FigureDescription
     * The FigureDescription
     */
    public void setFigureDescription(String FigureDescription) {
        this.FigureDescription = FigureDescription;
    }

    /**
     *
     * @return
     * The FigureCopyRight
     */
    public String getFigureCopyRight() {
        return FigureCopyRight;
    }

    /**
     *
     * @param FigureCopyRight
     * The FigureCopyRight
     */
    public void setFigureCopyRight(String FigureCopyRight) {
        this.FigureCopyRight = FigureCopyRight;
    }

    /**
     *
     * @return
     * The RelatedTopicId
     */
    public String getRelatedTopicId() {
        return RelatedTopicId;
    }

    /**
     *
     * @param RelatedTopicId
     * The RelatedTopicId
     */
    public void setRelatedTopicId(String RelatedTopicId) {
        this.RelatedTopicId = RelatedTopicId;
    }

    /**
     *
     * @return
     * The RelatedTopicTitle
     */
    public String getRelatedTopicTitle() {
        return RelatedTopicTitle;
    }

    /**
     *
     * @param RelatedTopicTitle
     * The RelatedTopicTitle
     */
    public void setRelatedTopicTitle(String RelatedTopicTitle) {
        this.RelatedTopicTitle = RelatedTopicTitle;
    }

    /**
     *
     * @return
     * The ContentType
     */
    public String getContentType() {
        return ContentType;
    }

    /**
     *
     * @param ContentType
     * The ContentType
     */
    public void setContentType(String ContentType) {
        this.ContentType = ContentType;
    }


    public String getSortIndex() {
        return SortIndex;
    }

    /**
     * Assigns the field by its capitalised name; the parameter differs only in case, so no this
     * qualifier is needed.
     */
    public void setSortIndex(String sortIndex) {
        SortIndex = sortIndex;
    }
}
