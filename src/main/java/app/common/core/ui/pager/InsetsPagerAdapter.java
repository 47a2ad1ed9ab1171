/*
 * Base pager adapter that stores the latest window insets for subclasses to read when they lay out
 * pages.
 */
package app.common.core.ui.pager;

import android.view.WindowInsets;

import androidx.viewpager.widget.PagerAdapter;

/** A pager adapter whose pages keep clear of the window insets. */
public abstract class InsetsPagerAdapter<T> extends PagerAdapter {
    public WindowInsets windowInsets;

    public void applyWindowInsets(WindowInsets insets) {
        windowInsets = insets;
        // Makes the pager refresh its pages so they can apply the new insets.
        notifyDataSetChanged();
    }
}
