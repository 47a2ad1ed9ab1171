package disposable

/**
 * Address of an object owned by the native core; 0 while there is none.
 */
typealias NativeAddressHandle = Long
