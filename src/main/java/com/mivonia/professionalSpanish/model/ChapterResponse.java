package com.mivonia.professionalSpanish.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Top-level wrapper of a section's chapter file; the list is null when the key is absent.
 */
public class ChapterResponse {

    /**
     * Gson matches the JSON key to this field name, so it must stay "Chapters", capital included.
     */
    @Expose
    private List<Chapters> Chapters;

    public List<Chapters> getChapters() {
        return Chapters;
    }

    public void setChapters(List<Chapters> Chapters) {
        this.Chapters = Chapters;
    }

}
