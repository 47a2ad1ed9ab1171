package io.gallero.sdk.flutter

/**
 * Default implementation of [ISdkSubpluginManager].
 */
class SdkSubpluginManager : ISdkSubpluginManager {

    /**
     * Set semantics: adding an equal subplugin twice keeps a single entry.
     */
    override val subplugins = mutableSetOf<ISdkSubplugin>()
}
