/*
 * Lets ThreeDModel and VideoResponse be handled alike through their tag string.
 */
package com.mivonia.professionalSpanish.model;

public interface Taggable {
    public String getTags();
}
