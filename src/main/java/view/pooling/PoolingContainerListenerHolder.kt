/*
 * Holds pooling listeners and calls onRecycled on each, from last to first.
 */
package view.pooling

class PoolingContainerListenerHolder {
    val listeners = ArrayList<PoolingContainerListener>()

    fun notifyRecycled() {
        for (i in listeners.lastIndex downTo 0) {
            listeners[i].onRecycled()
        }
    }
}
