package app.view.tree

import android.view.View
import android.view.ViewGroup

/**
 *  A Sequence for all children of a ViewGroup.
 */
fun ViewGroup.children() = Sequence {
    childIterator()
}

/**
 *  A Sequence for all descendants of a ViewGroup.
 */
fun ViewGroup.descendants() = Sequence {
    DeepIterator(children().iterator(), ChildViewsFunction)
}

fun ViewGroup.childIterator(): MutableIterator<View> {
    return object : MutableIterator<View> {

        var index: Int = 0

        override fun hasNext(): Boolean {
            // Read live, so changes to the group during iteration are seen.
            return index < childCount
        }

        override fun next(): View {
            return getChildAt(index++) ?: throw IndexOutOfBoundsException()
        }

        override fun remove() {
            // Steps back so the child that shifts into the freed slot is returned next.
            removeViewAt(--index)
        }
    }
}
