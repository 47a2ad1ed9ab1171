package app.view.tree

import android.view.View
import android.view.ViewGroup

/**
 *  All views of the view tree, starting with the entry view.
 */
fun View.allViews(): Sequence<View> = sequence {
    yield(this@allViews)
    // Only groups have descendants; a plain view yields just itself.
    if (this@allViews is ViewGroup) yieldAll(descendants())
}
