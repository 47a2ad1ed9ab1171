/*
 * Pairs a value with its index and compares by both, so two instances are equal only when index
 * and value are equal, and hashCode combines them.
 */
package collections

/**
 * Represents a value of type [T] with its [index].
 */
class IndexedValue<out T>(
    val index: Int,
    val value: T
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IndexedValue<*>) return false

        if (index != other.index) return false
        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        var result = index.hashCode()
        // A null value hashes as 0, so IndexedValue(0, null) hashes to 0.
        result = 31 * result + (value?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "IndexedValue(index=$index, value=$value)"
}
