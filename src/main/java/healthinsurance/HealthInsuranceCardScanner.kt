/*
 * Abstracts card recognition over a raw image buffer, across the whole frame or within a finder
 * rectangle, returning null when nothing is recognized.
 */
package healthinsurance

import android.graphics.Rect
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult

interface HealthInsuranceCardScanner {

    fun recognize(image: ByteArray, width: Int, height: Int, orientation: Int) : HealthInsuranceCardRecognitionResult?

    fun recognizeWithFinder(image: ByteArray, width: Int, height: Int, orientation: Int, finderRect: Rect) : HealthInsuranceCardRecognitionResult?
}
