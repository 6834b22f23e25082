package com.mivonia.professionalSpanish.model;

/**
 * One pinned home-screen favourite slot (stored under "Favorite1".."Favorite3"): the entry's name,
 * its url or path, and its type, the category label it was saved under.
 */
public class Favorite1Items {
    /**
     * Nothing here checks the values; each of the three stays null until its setter runs.
     */
    private String name;
    private String url;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
