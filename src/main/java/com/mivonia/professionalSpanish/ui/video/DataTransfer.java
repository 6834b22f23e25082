/*
 * Declares one callback that hands a boolean value to its implementer.
 */
package com.mivonia.professionalSpanish.ui.video;

public interface DataTransfer {

    public void setvalues(boolean value);

}
