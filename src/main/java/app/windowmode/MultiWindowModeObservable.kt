package app.windowmode

import androidx.core.util.Consumer as ResultCallback

/**
 * Observable source of multi-window mode changes.
 *
 * See  [android.app.Activity.isInMultiWindowMode],
 * [android.app.Activity.onMultiWindowModeChanged].
 */
interface MultiWindowModeObservable {

    /**
     * Adds a multi-window mode listener.
     *
     * The listener receives the multi-window mode change.
     */
    fun addOnMultiWindowModeChangedListener(listener: ResultCallback<MultiWindowModeInfo>)

    /**
     * Removes a multi-window mode listener
     */
    fun removeOnMultiWindowModeChangedListener(listener: ResultCallback<MultiWindowModeInfo>)
}
