/*
 * Holds one row of the recent-topics list. Equality and hashing cover only the topic's name, id,
 * section and chapter, so Order_Key plays no part in detecting duplicates.
 */
package com.mivonia.professionalSpanish.model;

import java.util.Objects;

/**
 * One row of the recent-topics table. Two rows for the same topic are equal whatever their
 * Order_Key, so a LinkedHashSet keeps only the first of them.
 */
public class RecentTopic {
    /**
     * Only a getter and setter touch this field; equals and hashCode leave it out.
     */
    private String Order_Key;
    private String topicName;
    private String topicID;
    private String sectionName;
    private String chapterName;

    public String getOrder_Key() {
        return Order_Key;
    }

    public void setOrder_Key(String order_Key) {
        Order_Key = order_Key;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getTopicID() {
        return topicID;
    }

    public void setTopicID(String topicID) {
        this.topicID = topicID;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also accepts subclasses and is false for null, so comparing with null returns
        // false.
        if (!(o instanceof RecentTopic)) {
            return false;
        }
        RecentTopic that = (RecentTopic) o;
        // Objects.equals treats two null fields as equal, so two rows with the same fields null
        // still match.
        return Objects.equals(topicName, that.topicName) && Objects.equals(topicID, that.topicID)
                && Objects.equals(sectionName, that.sectionName) && Objects.equals(chapterName, that.chapterName);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so rows that are equal always fall into the
        // same hash bucket.
        return Objects.hash(topicName, topicID, sectionName, chapterName);
    }
}
