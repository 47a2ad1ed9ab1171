package app.windowmode

import android.content.res.Configuration

/**
 * See [android.app.Activity.isInPictureInPictureMode],
 * [PictureInPictureModeObservable].
 */
class PictureInPictureModeInfo(val inPictureInPictureMode: Boolean) {
    /**
     * The configuration change new configuration (can be null if no configuration change happened
     * and the picture in picture callback is called because of another reason).
     *
     * Use [activity.isInPictureInPictureMode] to distinguish if the configuration change is picture in picture relevant or not.
     *
     * See [Configuration],
     * [android.app.Activity.onPictureInPictureModeChanged], and [activity.isInPictureInPictureMode] .
     */
    var configuration: Configuration? = null

    /**
     * Used for configuration-change callbacks; the one-argument constructor leaves configuration
     * null, so listeners must null-check it.
     */
    constructor(inPictureInPictureMode: Boolean, newConfig: Configuration) : this(inPictureInPictureMode) {
        configuration = newConfig
    }
}
