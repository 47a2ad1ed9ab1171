/*
 * Abstracts check recognition on NV21 frames. CheckFrameHandler calls recognize when the frame has
 * a finder rectangle and recognizeFullFrame otherwise, and it treats a null return as nothing
 * recognized.
 */
package app.check

import android.graphics.Rect
import check.CheckType as CheckStandard
import io.gallero.sdk.check.entity.CheckRecognizerResult

interface RecognitionStrategy {
    fun recognize(nv21: ByteArray, width: Int, height: Int, orientation: Int, finderRect: Rect, returnImageOnSuccess: Boolean): CheckRecognizerResult?
    fun recognizeFullFrame(nv21: ByteArray, width: Int, height: Int, orientation: Int, returnImageOnSuccess: Boolean): CheckRecognizerResult?

    fun setAcceptedStandards(acceptedCheckStandards: ArrayList<CheckStandard>)
}
