/*
 * Wraps a view in a FrameLayout that answers view-tree lifecycle lookups with a supplied
 * LifecycleOwner, so the child and its descendants find that owner by walking up to this parent.
 */
package io.gallero.sdk.flutter.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.runtime.R

class LifecycleOwnerWrapper<T : View>(context: Context, val view: T, private val customLifecycle: LifecycleOwner) : FrameLayout(context) {
    init {
        // The wrapped view fills the whole wrapper.
        addView(view, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    // Supplies the custom lifecycle owner to view tree lookups.
    override fun getTag(key: Int): Any? {
        // Only the androidx lifecycle view-tree key is redirected; any other key keeps its normal
        // stored tag.
        if (key == R.id.view_tree_lifecycle_owner) return customLifecycle
        return super.getTag(key)
    }
}
