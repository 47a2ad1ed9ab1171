/*
 * Abstract list on java.util.AbstractList; subclasses supply size, get and removeAt.
 */
package collections

abstract class IndexedReadOnlyList<E>() : java.util.AbstractList<E>(), MutableList<E> {

    abstract override val size: Int

    abstract override fun removeAt(index: Int): E
}
