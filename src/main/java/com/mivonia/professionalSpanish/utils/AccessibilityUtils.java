package com.mivonia.professionalSpanish.utils;

import android.view.View;
import android.widget.TextView;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.mivonia.professionalSpanish.ui.tab.TabMainFragment;

import java.util.List;

public final class AccessibilityUtils {

    private AccessibilityUtils(){}

    /**
     * The operation does a single shot to move the accessibility focus onto the given view.
     *
     * @param accessibilityView view that should receive the accessibility focus
     */
    public static void performAccessibility(View accessibilityView) {
        if (accessibilityView == null) {
            return;
        }

        // Posting defers the focus request until after the current layout pass, so a view that was
        // just added or made visible can take focus.
        accessibilityView.post(new Runnable() {
            @Override
            public void run() {
                // Removing this runnable first keeps the action to one attempt even if the same
                // runnable was queued more than once.
                accessibilityView.removeCallbacks(this);
                accessibilityView.performAccessibilityAction(
                        AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS, null);
            }
        });

    }

    /**
     * Setup the fragments so that only the topmost fragment view is exposed to the
     * accessibility services whenever the back stack changes.
     *
     * @param activity activity whose fragment manager is observed
     */
    public static void setupForAccessibility(final FragmentActivity activity) {
        if (activity == null) {
            return;
        }

        setupForAccessibility(activity.getSupportFragmentManager());
    }

    public static void setupForAccessibility(final FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }

        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                List<Fragment> reverseFragments = fragmentManager.getFragments();
                int count = 0;
                // Walks from the last fragment to the first, so the most recently added fragment
                // with a view gets YES and every earlier one is hidden with its descendants.
                for (int i = reverseFragments.size(); i > 0; i--) {
                    Fragment frag = reverseFragments.get(i - 1);
                    // TabMainFragment is skipped and never counted, so its importance is left
                    // unchanged and it cannot take the visible slot.
                    if (frag != null && !(frag instanceof TabMainFragment)) {
                        View view = frag.getView();
                        // Fragments without a view are not counted, so a headless fragment at the
                        // top does not hide the real top view.
                        if (view != null) {
                            count++;
                            view.setImportantForAccessibility(count == 1 ?
                                    View.IMPORTANT_FOR_ACCESSIBILITY_YES
                                    : View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                        }
                    }
                }
            }
        });
    }

    /**
     * Sets the content description of a header expandable item so that
     * accessibility services announce its expand or collapse action.
     *
     * @param headerView header view to describe
     * @param title      header title, or null to clear the description
     * @param expand     true to append " Expand", false to append " Collapse"
     */
    public static void setAccessibilityExpandOrCollapse(
            final TextView headerView, CharSequence title,
            boolean expand) {
        if (headerView == null) {
            return;
        }

        if (title == null) {
            headerView.setContentDescription(null);
        } else {
            // The suffix is appended to the title as plain English words.
            headerView.setContentDescription(title + (expand ? " Expand" : " Collapse"));
        }
    }

}
