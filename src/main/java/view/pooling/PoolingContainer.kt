package view.pooling

import android.view.View
import android.view.ViewGroup
import viewtree.children
import viewtree.descendants

/**
 * Helpers for views kept in pools.
 *
 * 1. [View.setPoolingContainer] stores in the view's tags whether it is a pooling container.
 *
 * 2. [View.recycleDescendants] and [ViewGroup.recycleChildren] notify the
 *    [PoolingContainerListenerHolder] of every descendant or child view.
 */

val listenerHolderTag = view.pooling.PoolingTagKeys.listenerHolderTag

val poolingContainerTag = view.pooling.PoolingTagKeys.poolingContainerTag

/**
 * Creates and stores a holder in the tags on first use, so later calls return the same one.
 */
fun View.getListenerHolder(): PoolingContainerListenerHolder {
  return getTag(listenerHolderTag) as PoolingContainerListenerHolder? ?: PoolingContainerListenerHolder().also {
    setTag(listenerHolderTag, it)
  }
}

fun View.setPoolingContainer(value: Boolean) {
  setTag(poolingContainerTag, value)
}

fun View.recycleDescendants() {
  // Notifies every descendant, not just direct children, unlike recycleChildren.
  descendants.forEach { view ->
    view.getListenerHolder().notifyRecycled()
  }
}

fun ViewGroup.recycleChildren() {
  children.forEach { view ->
    view.getListenerHolder().notifyRecycled()
  }
}
