package app.windowmode

import android.content.res.Configuration

/**
 * See [android.app.Activity.isInMultiWindowMode],
 * [MultiWindowModeObservable].
 */
class MultiWindowModeInfo(val inMultiWindowMode: Boolean) {
    /**
     * The configuration change new configuration (can be null if no configuration change happened
     * and the multi window callback is called because of another reason).
     *
     * Use [activity.isInMultiWindowMode] to distinguish if the configuration change is multi window relevant or not.
     *
     * See [Configuration],
     * [android.app.Activity.onMultiWindowModeChanged], and [activity.isInMultiWindowMode] .
     */
    var configuration: Configuration? = null

    /**
     * Used for configuration-change callbacks; the one-argument constructor leaves configuration
     * null, so listeners must null-check it.
     */
    constructor(inMultiWindowMode: Boolean, newConfig: Configuration) : this(inMultiWindowMode) {
        configuration = newConfig
    }
}
