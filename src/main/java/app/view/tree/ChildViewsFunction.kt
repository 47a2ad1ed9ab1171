package app.view.tree

import android.view.View
import android.view.ViewGroup

/**
 *  Returns an iterator over the children of a ViewGroup, or null for any other view.
 */
internal object ChildViewsFunction: (View) -> Iterator<View>? {

    override fun invoke(view: View): Iterator<View>? {
        // Returning null for leaf views tells DeepIterator not to descend.
        return when (view) {
            is ViewGroup -> view.children().iterator()
            else         -> null
        }
    }
}
