package app.camera

import android.graphics.Rect
import android.graphics.RectF

/**
 * [Camera] frame handler that can be added to the [CameraView]
 * to process preview frames of the camera. It also has the capability
 * to change the processing status of a frame handler from a result action
 * which can be used to offer flexible processing needs. When enabling
 * a frame handler at a specific stage the results can be chained.
 *
 */
abstract class FrameHandler {

    /**
     * Holds information about a preview frame of the [Camera].
     *
     * @param frameOrientation The orientation in degrees (0, 90, 180 or 270) to correctly
     *                         display the frame.
     */
    data class Frame(
        val frame: ByteArray,
        val width: Int,
        val height: Int,
        val frameOrientation: Int,
        val finderRect: Rect?,
        val visibleRect: RectF?,
        val finderInnerThresholdPx: Int,
        val finderOuterThresholdPx : Int
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Requires the exact same class, so a subclass instance is never equal to a Frame.
            if (javaClass != other?.javaClass) return false

            other as Frame

            // frames are compared by size only, not by content
            if (frame.size != other.frame.size) return false
            if (width != other.width) return false
            if (height != other.height) return false
            if (frameOrientation != other.frameOrientation) return false
            if (finderRect != other.finderRect) return false
            if (visibleRect != other.visibleRect) return false
            if (finderInnerThresholdPx != other.finderInnerThresholdPx) return false
            if (finderOuterThresholdPx != other.finderOuterThresholdPx) return false

            return true
        }

        override fun hashCode(): Int {
            // Only the array length feeds the hash, in line with equals; null rects hash to 0.
            var result = frame.size.hashCode()
            result = 31 * result + width
            result = 31 * result + height
            result = 31 * result + frameOrientation
            result = 31 * result + finderRect.hashCode()
            result = 31 * result + visibleRect.hashCode()
            result = 31 * result + finderInnerThresholdPx
            result = 31 * result + finderOuterThresholdPx
            return result
        }
    }

    /**
     * Enabled or disable the frame handler. The state can be changed from within
     * the [Result] actions.
     */
    open var isEnabled = true

    /**
     * Method called before the frame is processed.
     * @return `true`, if result should be notified to registered listener(s)
     */
    fun processFrame(previewFrame: Frame): Boolean {
        // A disabled handler neither handles the frame nor reports a result, so false here also
        // means "do not notify".
        if (!isEnabled) return false
        return handleFrame(previewFrame)
    }

    /**
     * Method called before the result is send to the registered listener(s).
     * Registered listener(s) are responsible for handling the result.
     * @return `true`, if result is notified to registered listener(s)
     */
    fun processResult(block: () -> Boolean): Boolean {
        // The block runs only while enabled; a handler disabled by an earlier result action skips
        // later results.
        if (!isEnabled) return false
        return block()
    }

    /**
     * Custom method to process a [Frame] of the
     * underlying [Camera] preview.
     *
     * @param previewFrame [Frame].
     * @return boolean If return value is true it means that the callback is consumed and
     * no other callbacks will be called afterwards.
     */
    abstract fun handleFrame(previewFrame: Frame): Boolean
}
