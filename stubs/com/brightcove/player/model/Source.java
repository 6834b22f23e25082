// Stand-in for the video player SDK's source model, which no registry here serves.
package com.brightcove.player.model;

import java.util.Map;

/**
 * One rendition of a video: its properties hold "url" (String) and "size" (Integer).
 */
public class Source {
    private final Map<String, Object> properties;

    public Source(Map<String, Object> properties) {
        this.properties = properties;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public String getUrl() {
        return (String) properties.get("url");
    }
}
