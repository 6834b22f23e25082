package com.mivonia.professionalSpanish.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * One model shared by several media kinds, so only some fields are filled for a given Type.
 * Taggable tags come from the Tag field.
 */
@SuppressWarnings("unused")
public class MediaResponse implements Serializable , Taggable {
    /**
     * The LastUpdatedDate
     */
    @Expose
    private String LastUpdatedDate;

    public String getLastUpdatedDate() {
        return LastUpdatedDate;
    }

    public void setLastUpdatedDate(String LastUpdatedDate) {
        this.LastUpdatedDate = LastUpdatedDate;

    }

    private boolean isOnline = true;// true - online, false - offline

    public boolean isOnline() {
        return isOnline;
    }

    /**
     * Named setIsOnline rather than setOnline, so bean-style tools that look for setOnline will
     * not pair it with isOnline.
     */
    public void setIsOnline(boolean online) {
        isOnline = online;
    }

    //region ImageResponse : AllMedia & Images

    /**
     * The Type
     */
    @Expose
    private String Type;
    /**
     * The PublishDate
     */
    @Expose
    private String PublishDate;

    /**
     * The TopicId
     */
    @Expose
    private String TopicId;
    /**
     * The SectionName
     */
    @Expose
    private String SectionName;
    /**
     * The TableUrl
     */
    @Expose
    private String TableUrl;
    /**
     * The Extension
     */
    @Expose
    private String Extension;
    /**
     * The Description
     */
    @Expose
    private String Description;
    /**
     * The ItemId
     */
    @Expose
    private String ItemId;
    /**
     * The Alt
     */
    @Expose
    private String Alt;
    /**
     * The Url
     */
    @Expose
    private String Url;
    /**
     * The Tag
     */
    @Expose
    private String Tag;
    /**
     * The MimeType
     */
    @Expose
    private String MimeType;
    /**
     * The width
     */
    @Expose
    private String width;
    /**
     * The Height
     */
    @Expose
    private String Height;
    /**
     * The ContentType
     */
    @Expose
    private String ContentType;
    /**
     * The Title
     */
    @Expose
    private String Title;
    /**
     * The Copyright
     */
    @Expose
    private String Copyright;
    /**
     * The Authors
     */
    @Expose
    private String Authors;
    /**
     * The NewsId
     */
    @Expose
    private String NewsId;
    /**
     * The Source
     */
    @Expose
    private String Source;

    /**
     * The Body
     */
    @Expose
    private String Body;
    /**
     * The ImageUrl
     */
    @Expose
    private String ImageUrl;

    /**
     * The TopicLocations
     */
    @Expose
    private List<TopicLocations> TopicLocations;

    /**
     * The TopicName
     */
    @Expose
    private String TopicName;

    /**
     * @return The TopicName
     */
    public String getTopicName() {
        return TopicName;
    }

    /**
     * @param TopicName The TopicName
     */
    public void setTopicName(String TopicName) {
        this.TopicName = TopicName;
    }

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
     * @return The Body
     */
    public String getBody() {
        return Body;
    }

    /**
     * @param Body The Body
     */
    public void setBody(String Body) {
        this.Body = Body;
    }

    /**
     * @return The ImageUrl
     */
    public String getImageUrl() {
        return ImageUrl;
    }

    /**
     * @param ImageUrl The ImageUrl
     */
    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }



    /**
     * @return The Type
     */
    public String getType() {
        return Type;
    }

    /**
     * @param Type The Type
     */
    public void setType(String Type) {
        this.Type = Type;
    }

    /**
     * @return The PublishDate
     */
    public String getPublishDate() {
        return PublishDate;
    }

    /**
     * @param PublishDate The PublishDate
     */
    public void setPublishDate(String PublishDate) {
        this.PublishDate = PublishDate;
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



    /**
     * @return The TableUrl
     */
    public String getTableUrl() {
        return TableUrl;
    }

    /**
     * @param TableUrl The TableUrl
     */
    public void setTableUrl(String TableUrl) {
        this.TableUrl = TableUrl;
    }

    /**
     * @return The Extension
     */
    public String getExtension() {
        return Extension;
    }

    /**
     * @param Extension The Extension
     */
    public void setExtension(String Extension) {
        this.Extension = Extension;
    }

    /**
     * @return The Description
     */
    public String getDescription() {
        return Description;
    }

    /**
     * @param Description The Description
     */
    public void setDescription(String Description) {
        this.Description = Description;
    }

    /**
     * @return The ItemId
     */
    public String getItemId() {
        return ItemId;
    }

    /**
     * @param ItemId The ItemId
     */
    public void setItemId(String ItemId) {
        this.ItemId = ItemId;
    }

    /**
     * @return The Alt
     */
    public String getAlt() {
        return Alt;
    }

    /**
     * @param Alt The Alt
     */
    public void setAlt(String Alt) {
        this.Alt = Alt;
    }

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
     * @return The Tag
     */
    public String getTag() {
        return Tag;
    }

    /**
     * @param Tag The Tag
     */
    public void setTag(String Tag) {
        this.Tag = Tag;
    }

    /**
     * @return The MimeType
     */
    public String getMimeType() {
        return MimeType;
    }

    /**
     * @param MimeType The MimeType
     */
    public void setMimeType(String MimeType) {
        this.MimeType = MimeType;
    }

    /**
     * @return The width
     */
    public String getWidth() {
        return width;
    }

    /**
     * @param width The width
     */
    public void setWidth(String width) {
        this.width = width;
    }

    /**
     * @return The Height
     */
    public String getHeight() {
        return Height;
    }

    /**
     * @param Height The Height
     */
    public void setHeight(String Height) {
        this.Height = Height;
    }

    /**
     * @return The ContentType
     */
    public String getContentType() {
        return ContentType;
    }

    /**
     * @param ContentType The ContentType
     */
    public void setContentType(String ContentType) {
        this.ContentType = ContentType;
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
     * @return The Copyright
     */
    public String getCopyright() {
        return Copyright;
    }

    /**
     * @param Copyright The Copyright
     */
    public void setCopyright(String Copyright) {
        this.Copyright = Copyright;
    }

    /**
     * @return The Authors
     */
    public String getAuthors() {
        return Authors;
    }

    /**
     * @param Authors The Authors
     */
    public void setAuthors(String Authors) {
        this.Authors = Authors;
    }

    /**
     * @return The NewsId
     */
    public String getNewsId() {
        return NewsId;
    }

    /**
     * @param NewsId The NewsId
     */
    public void setNewsId(String NewsId) {
        this.NewsId = NewsId;
    }

    /**
     * @return The Source
     */
    public String getSource() {
        return Source;
    }

    /**
     * @param Source The Source
     */
    public void setSource(String Source) {
        this.Source = Source;
    }

    //endregion

    @Override
    public String getTags() {
        // Delegates to getTag, so a null Tag yields null tags.
        return getTag();
    }
}
