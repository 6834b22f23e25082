/*
 * Describes one video item from a JSON reply: display text, credits, media and player identifiers,
 * a tag string, related-topic details and the topic locations it appears in. Gson fills the
 * @Expose fields by matching JSON keys to field names, while isOnline is not exposed and is meant
 * to be set in code. It implements Taggable through getTags and Serializable, and its nested
 * TopicLocations elements are Serializable too, so a whole item can be serialized.
 */
package com.mivonia.professionalSpanish.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape; adding,
 * removing or retyping a field stops older serialized instances from loading.
 */
public class VideoResponse implements Taggable, Serializable {

    @Expose
    private String Name;
    @Expose
    private String ContentType;
    @Expose
    private String Credits;
    @Expose
    private String VasontCaption;
    @Expose
    private String VasontDescription;
    @Expose
    private String LastUpdatedDate;
    @Expose
    private String MediaUrl;
    @Expose
    private String ShortDescription;
    @Expose
    private String VideoId;
    @Expose
    private String PlayerKey;
    @Expose
    private String PlayerId;
    @Expose
    private String Tags;
    /**
     * Lowercase unlike its neighbours, so the JSON key it binds to under Gson's default naming is
     * itemId, not ItemId.
     */
    @Expose
    private String itemId;
    /**
     * The field name matches its element type; the list comes straight from the JSON array and
     * stays null when the key is absent.
     */
    @Expose
    private List<TopicLocations> TopicLocations;

    public String getRelatedTopicId() {
        return RelatedTopicId;
    }

    public void setRelatedTopicId(String relatedTopicId) {
        RelatedTopicId = relatedTopicId;
    }

    /**
     * RelatedTopicId, Citation and RelatedTopicName are exposed to Gson like the fields above,
     * even though they are declared after the accessors.
     */
    @Expose
    private String RelatedTopicId;
    @Expose
    private String Citation;
    @Expose
    private String RelatedTopicName;
    private boolean isOnline = true;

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
     * @return The Tags
     */
    @Override
    public String getTags() {
        return Tags;
    }

    /**
     * @param Tags The Tags
     */
    public void setTags(String Tags) {
        this.Tags = Tags;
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
     * @return The Credits
     */
    public String getCredits() {
        return Credits;
    }

    /**
     * @param Credits The Credits
     */
    public void setCredits(String Credits) {
        this.Credits = Credits;
    }

    /**
     * @return The VasontCaption
     */
    public String getVasontCaption() {
        return VasontCaption;
    }

    /**
     * @param VasontCaption The VasontCaption
     */
    public void setVasontCaption(String VasontCaption) {
        this.VasontCaption = VasontCaption;
    }

    /**
     * @return The VasontDescription
     */
    public String getVasontDescription() {
        return VasontDescription;
    }

    /**
     * @param VasontDescription The VasontDescription
     */
    public void setVasontDescription(String VasontDescription) {
        this.VasontDescription = VasontDescription;
    }

    /**
     * @return The LastUpdatedDate
     */
    public String getLastUpdatedDate() {
        return LastUpdatedDate;
    }

    /**
     * @param LastUpdatedDate The LastUpdatedDate
     */
    public void setLastUpdatedDate(String LastUpdatedDate) {
        this.LastUpdatedDate = LastUpdatedDate;
    }

    /**
     * @return The MediaUrl
     */
    public String getMediaUrl() {
        return MediaUrl;
    }

    /**
     * @param MediaUrl The MediaUrl
     */
    public void setMediaUrl(String MediaUrl) {
        this.MediaUrl = MediaUrl;
    }

    /**
     * @return The PlayerKey
     */
    public String getPlayerKey() {
        return PlayerKey;
    }

    /**
     * @param PlayerKey The PlayerKey
     */
    public void setPlayerKey(String PlayerKey) {
        this.PlayerKey = PlayerKey;
    }

    /**
     * @return The PlayerId
     */
    public String getPlayerId() {
        return PlayerId;
    }

    /**
     * @param PlayerId The PlayerId
     */
    public void setPlayerId(String PlayerId) {
        this.PlayerId = PlayerId;
    }

    /**
     * @return The ShortDescription
     */
    public String getShortDescription() {
        return ShortDescription;
    }

    /**
     * @param ShortDescription The ShortDescription
     */
    public void setShortDescription(String ShortDescription) {
        this.ShortDescription = ShortDescription;
    }

    /**
     * @return The VideoId
     */
    public String getVideoId() {
        return VideoId;
    }

    /**
     * @param VideoId The VideoId
     */
    public void setVideoId(String VideoId) {
        this.VideoId = VideoId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public String getCitation() {
        return Citation;
    }

    public void setCitation(String citation) {
        Citation = citation;
    }

    public String getRelatedTopicName() {
        return RelatedTopicName;
    }

    public void setRelatedTopicName(String relatedTopicName) {
        RelatedTopicName = relatedTopicName;
    }

    /**
     * Returns the stored list itself, not a copy, so callers share it with this object.
     */
    public List<TopicLocations> getTopicLocations() {
        return TopicLocations;
    }

    /**
     * Keeps the caller's list reference directly, so later changes to that list show through here.
     */
    public void setTopicLocations(List<TopicLocations> topicLocations) {
        TopicLocations = topicLocations;
    }
}
