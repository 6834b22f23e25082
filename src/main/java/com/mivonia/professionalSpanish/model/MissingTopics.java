package com.mivonia.professionalSpanish.model;

/**
 * A topic listed in the content index whose HTML file is not on the device.
 */
public class MissingTopics {
    /**
     * Both fields stay null until set; the class only carries them.
     */
    private String title;
    private String topicId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }
}
