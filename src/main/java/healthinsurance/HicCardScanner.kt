/*
 * Implements card recognition with HICRecognizer, which is built once from the OCR data directory
 * path and then serves both whole-frame and finder-area calls.
 */
package healthinsurance

import android.graphics.Rect
import app.blob.BlobManager
import io.gallero.hicscanner.HICRecognizer
import io.gallero.sdk.exceptions.ehic.EhicBlobRuntimeException
import java.io.IOException

class HicCardScanner(blobManager: BlobManager) : HealthInsuranceCardScanner {

    private var ocrBlobPath: String? = null
    private val recognizer: HICRecognizer

    init {
        // An IOException while resolving the OCR directory becomes EhicBlobRuntimeException, so
        // construction fails instead of producing a scanner without OCR data.
        try {
            ocrBlobPath = blobManager.ocrDataDirectory.path
        } catch (e: IOException) {
            throw EhicBlobRuntimeException("HIC scanner OCR blob is not available.")
        }

        recognizer = HICRecognizer(ocrBlobPath ?: "")
    }

    override fun recognize(image: ByteArray, width: Int, height: Int, orientation: Int)
            = recognizer.recognize(image, width, height, orientation)

    /**
     * recognizeInArea takes the rectangle before the orientation, the reverse of this method's
     * parameter order.
     */
    override fun recognizeWithFinder(image: ByteArray, width: Int, height: Int, orientation: Int, finderRect: Rect)
            = recognizer.recognizeInArea(image, width, height, finderRect, orientation)
}
