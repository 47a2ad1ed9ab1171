/*
 * Implements the scanner interface with methods that query whether EHICRecognition is enabled when
 * a manager is present, then return null without reading the image.
 */
package healthinsurance

import android.graphics.Rect
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sap.SapManager
import app.listener.SdkFeature

class SapHealthInsuranceCardScanner(private val sapManager: SapManager?) : HealthInsuranceCardScanner {

    override fun recognize(image: ByteArray, width: Int, height: Int, orientation: Int)
            : HealthInsuranceCardRecognitionResult? {
        sapManager?.isFeatureEnabled(SdkFeature.EHICRecognition)
        // A null here makes HealthInsuranceCardFrameHandler fall back to recognize and then report
        // Success with a null result.
        return null
    }

    override fun recognizeWithFinder(image: ByteArray, width: Int, height: Int, orientation: Int, finderRect: Rect)
            : HealthInsuranceCardRecognitionResult? {
        sapManager?.isFeatureEnabled(SdkFeature.EHICRecognition)
        return null
    }
}
