// Stands in for the native core of io.gallero.licenseplate.NativeLicensePlateScanner (a closed
// library that can't be had): a Robolectric shadow that reads the frame's text (FrameText) and
// looks for a German licence plate in it: district (1-3 letters), 1-2 letters, 1-4 digits, an
// optional E or H. It is validated when it keeps to the plate's length of at most 8 characters
// (E/H aside). No plate in the text gives no result (null); no cropped image is made.
package recogshadows

import android.graphics.Rect
import io.gallero.licenseplate.NativeLicensePlateScanResult
import io.gallero.licenseplate.NativeLicensePlateScanner
import io.gallero.licenseplate.NativeLicensePlateScannerConfig
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(NativeLicensePlateScanner::class)
internal class ShadowNativeLicensePlateScanner {

    @Implementation
    fun ctor(tessDataPath: String): Long = 1L

    @Implementation
    fun dtor(recognizerPtr: Long) {
    }

    @Implementation
    fun jniSetConfiguration(recognizerPtr: Long, config: NativeLicensePlateScannerConfig) {
    }

    @Implementation
    fun jniCleanRecognitionQueue(recognizerPtr: Long) {
    }

    @Implementation
    fun jniScanNv21(recognizerPtr: Long, nv21: ByteArray, width: Int, height: Int, orientation: Int, finderRect: Rect?): NativeLicensePlateScanResult? =
        LicensePlate.find(FrameText.read(nv21, width, height, orientation, finderRect))
}

/** The German licence plate rule. */
internal object LicensePlate {

    private val plate = Regex("""([A-ZÄÖÜ]{1,3})[\s-]+([A-Z]{1,2})[\s-]*([1-9][0-9]{0,3})([EH]?)""")

    fun find(text: String): NativeLicensePlateScanResult? {
        val match = text.lines().asSequence().mapNotNull { plate.find(it.uppercase().trim()) }.firstOrNull() ?: return null
        val (district, letters, digits, suffix) = match.destructured
        val raw = district + letters + digits + suffix
        val valid = (district + letters + digits).length <= 8
        return NativeLicensePlateScanResult("de", "$district $letters $digits$suffix", raw, if (valid) 1.0 else 0.5, valid, null)
    }
}
