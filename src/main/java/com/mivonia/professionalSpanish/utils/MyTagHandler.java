package com.mivonia.professionalSpanish.utils;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Renders list items, which older platforms leave to the tag handler, as bulleted lines.
 */
public class MyTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.equalsIgnoreCase("li")) {
            if (opening) {
                // Starts each item on its own line, unless the text is empty or already ends with
                // a line break.
                if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                    output.append("\n");
                }
                output.append("\u2022 ");
            } else {
                // Closing an item ends its line, so the next item's check finds a newline there.
                output.append("\n");
            }
        }
    }
}
