/*
 * Lets subclasses produce elements lazily. hasNext calls computeNext only when no value is
 * buffered, and computeNext must end with setNext or done; next returns the buffered value and
 * resets the state to NotReady.
 */
package collections

import java.util.NoSuchElementException

abstract class ReadAheadIterator<T> : Iterator<T> {
    private var nextValue: T? = null
    private var state: State = State.NotReady

    override fun hasNext(): Boolean {
        // If an earlier computeNext called neither setNext nor done, or threw, the state stays
        // Failed and every later hasNext throws IllegalArgumentException.
        require(state != State.Failed)
        return when (state) {
            State.Ready -> true
            State.Done -> false
            else -> tryToComputeNext()
        }
    }

    override fun next(): T {
        if (!hasNext()) throw NoSuchElementException()
        state = State.NotReady
        return nextValue as T
    }

    protected abstract fun computeNext(): Unit

    protected fun done() {
        state = State.Done
    }

    protected fun setNext(value: T) {
        nextValue = value
        state = State.Ready
    }

    private fun tryToComputeNext(): Boolean {
        state = State.Failed // stays Failed unless computeNext() calls setNext() or done()
        computeNext()
        return state == State.Ready
    }
}

/** Where a [ReadAheadIterator] stands with its next value. */
private enum class State { NotReady, Ready, Done, Failed }
