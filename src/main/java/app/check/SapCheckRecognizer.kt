/*
 * Fulfils RecognitionStrategy by asking on every call whether the Check feature is enabled and
 * discarding the answer.
 */
package app.check

import android.graphics.Rect
import check.CheckType as CheckStandard
import app.listener.SdkFeature
import io.gallero.sap.SapManager
import io.gallero.sdk.check.entity.CheckRecognizerResult

class SapCheckRecognizer(var sapManager: SapManager) : RecognitionStrategy {

    override fun recognize(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect,
        returnImageOnSuccess: Boolean
    ): CheckRecognizerResult? {
        sapManager.isFeatureEnabled(SdkFeature.Check)

        // Returning null makes CheckFrameHandler.handleFrame report false without notifying any
        // handler, and recognizeFullFrame behaves the same.
        return null
    }

    override fun recognizeFullFrame(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        returnImageOnSuccess: Boolean
    ): CheckRecognizerResult? {
        sapManager.isFeatureEnabled(SdkFeature.Check)
        return null
    }

    override fun setAcceptedStandards(acceptedCheckStandards: ArrayList<CheckStandard>) {
        // Nothing is stored, so the given standards have no effect.
        sapManager.isFeatureEnabled(SdkFeature.Check)
    }

}
