package com.mivonia.professionalSpanish.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Top-level wrapper of sections.json; the list is null when the key is absent.
 */
public class SectionResponse {

    /**
     * Gson matches the key by field name, so this must stay "Sections", capital included.
     */
    @Expose
    private List<Sections> Sections;

    public List<Sections> getSections() {
        return Sections;
    }

    public void setSections(List<Sections> Sections) {
        this.Sections = Sections;
    }

}
