/*
 * The set is mutable, so subplugins can be added or removed after creation.
 */
package io.gallero.sdk.flutter

/**
 * Holds the subplugins that the SDK plugin asks, in turn, to answer a method call.
 */
interface ISdkSubpluginManager {
    val subplugins: MutableSet<ISdkSubplugin>
}
