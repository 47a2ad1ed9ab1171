package app.windowmode

import androidx.core.util.Consumer as ResultCallback

/**
 * Observable source of picture-in-picture mode changes.
 *
 * See  [android.app.Activity.isInPictureInPictureMode],
 * [android.app.Activity.onPictureInPictureModeChanged],
 * [PictureInPictureModeInfo].
 */
interface PictureInPictureModeObservable {

    /**
     * Adds a picture-in-picture mode listener.
     *
     * The listener receives the picture-in-picture mode change.
     */
    fun addOnPictureInPictureModeChangedListener(listener: ResultCallback<PictureInPictureModeInfo>)

    /**
     * Removes a picture-in-picture mode listener
     */
    fun removeOnPictureInPictureModeChangedListener(listener: ResultCallback<PictureInPictureModeInfo>)
}
