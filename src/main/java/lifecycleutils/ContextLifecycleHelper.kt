/*
 * Walks a context's wrapper chain to find a lifecycle owner, for views whose context may be
 * wrapped.
 */
package lifecycleutils

import android.content.Context
import android.content.ContextWrapper
import androidx.lifecycle.LifecycleOwner

/**
 * Finds the [LifecycleOwner] behind a view's context: the context itself or, through context
 * wrappers, the activity it wraps.
 */
object ContextLifecycleHelper {

    @JvmStatic
    fun getLifecycleOwner(context: Context?): LifecycleOwner? {
        var current = context
        // Each step unwraps one baseContext. The walk returns null for a null context or for a
        // non-wrapper that is not an owner. A theme wrapper around an activity resolves on the
        // second step.
        while (current != null) {
            if (current is LifecycleOwner) return current
            current = (current as? ContextWrapper)?.baseContext
        }
        return null
    }
}
