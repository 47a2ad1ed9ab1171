/*
 * Walks a tree depth-first in pre-order, keeping the iterators of unfinished parent levels on a
 * stack.
 */
package app.view.tree

/**
 *  Depth-first iterator over a tree: after each item, descends into the children returned by [getChildIterator].
 */
internal class DeepIterator<T>(
    rootIterator: Iterator<T>,
    private val getChildIterator: (T) -> Iterator<T>?
) : MutableIterator<T> {

    /**
     * Suspended parent-level iterators, innermost last.
     */
    private val stack = mutableListOf<Iterator<T>>()
    private var current = rootIterator

    /**
     * For root items A (children B, C) and D, next yields A, B, C, D: after C the child level is
     * exhausted, so the root level is popped back.
     */
    fun advance(item: T) {
        val childIterator = getChildIterator(item)
        if (childIterator != null && childIterator.hasNext()) {
            stack.add(current)
            current = childIterator
        } else {
            while (!current.hasNext() && stack.isNotEmpty()) {
                current = stack.last()
                stack.removeLast()
            }
        }
    }

    override fun hasNext(): Boolean = current.hasNext()

    override fun next(): T {
        val item = current.next()
        advance(item)
        return item
    }

    override fun remove() {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }
}
