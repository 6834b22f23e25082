/*
 * Top-level holder for a symptoms reply: a list of groups, each carrying its own symptoms, all
 * filled by Gson from the matching JSON keys.
 */
package com.mivonia.professionalSpanish.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SymptomsResponse {

    @Expose
    private List<SymptomsGroup> SymptomsGroup;

    /**
     *
     * @return
     * The SymptomsGroup
     */
    public List<SymptomsGroup> getSymptomsGroup() {
        return SymptomsGroup;
    }

    /**
     *
     * @param SymptomsGroup
     * The SymptomsGroup
     */
    public void setSymptomsGroup(List<SymptomsGroup> SymptomsGroup) {
        this.SymptomsGroup = SymptomsGroup;
    }

}
