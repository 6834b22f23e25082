/*
 * Gson model for one asset, holding its Url and Type strings. Gson maps JSON keys to field names,
 * so the key is "Url" even though the accessor is getURL.
 */
package com.mivonia.professionalSpanish.model;

import com.google.gson.annotations.Expose;

@SuppressWarnings("unused")
public class Assets {

    @Expose
    private String Url;

    public String getURL() {
        return Url;
    }

    public void setURL(String URL) {
        this.Url = URL;
    }

    /**
     * The Type
     */
    @Expose
    private String Type;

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
}
