/*
 * Declares an open, module-internal marker class with no members.
 */
package collections

internal open class EmptyMarker
