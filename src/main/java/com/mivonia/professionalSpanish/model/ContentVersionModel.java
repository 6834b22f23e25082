/*
 * Gson model holding three content sizes as ints: full, image and minimum.
 */
package com.mivonia.professionalSpanish.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

@SuppressWarnings("unused")
public class ContentVersionModel implements Serializable {

    /**
     * Primitive ints, so a size missing from the JSON reads back as 0 rather than null and can't
     * be told apart from a real zero.
     */
    @Expose
    private int FullContentSize;
    @Expose
    private int ImageContentSize;
    @Expose
    private int MinContentSize;

    /**
     * Gson uses this no-argument constructor to create instances before filling the fields it
     * finds.
     */
    public ContentVersionModel() {
    }

    /**
     * @return The FullContentSize
     */
    public int getFullContentSize() {
        return FullContentSize;
    }

    /**
     * @param FullContentSize The FullContentSize
     */
    public void setFullContentSize(int FullContentSize) {
        this.FullContentSize = FullContentSize;
    }

    /**
     * @return The ImageContentSize
     */
    public int getImageContentSize() {
        return ImageContentSize;
    }

    /**
     * @param ImageContentSize The ImageContentSize
     */
    public void setImageContentSize(int ImageContentSize) {
        this.ImageContentSize = ImageContentSize;
    }

    /**
     * @return The MinContentSize
     */
    public int getMinContentSize() {
        return MinContentSize;
    }

    /**
     * @param MinContentSize The MinContentSize
     */
    public void setMinContentSize(int MinContentSize) {
        this.MinContentSize = MinContentSize;
    }

}
