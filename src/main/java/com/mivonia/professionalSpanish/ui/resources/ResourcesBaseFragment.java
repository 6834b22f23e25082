/*
 * Base for resource lists of Taggable items that keeps BaseSpinnerFragment behaviour but shows the
 * resources label as the title on return from About.
 */
package com.mivonia.professionalSpanish.ui.resources;

import android.widget.TextView;

import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.common.BaseSpinnerFragment;
import com.mivonia.professionalSpanish.model.Taggable;

public abstract class ResourcesBaseFragment<T extends Taggable> extends BaseSpinnerFragment<T> {

    @Override
    protected void resetParentTitleFromAbout(TextView view) {
        view.setText(getString(R.string.resources));
    }
}
