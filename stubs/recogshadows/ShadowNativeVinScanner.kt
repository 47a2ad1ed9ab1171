// Stands in for the native core of io.gallero.vin.NativeVinScanner (a closed library that can't be
// had): a Robolectric shadow that reads the frame's text (FrameText) and looks for a vehicle
// identification number in it: 17 characters of A-Z (no I, O, Q) and 0-9, validated by the check
// digit in position 9 (ISO 3779 / North American rule). No VIN in the text gives no result (null).
package recogshadows

import android.graphics.Rect
import io.gallero.vin.NativeVinScanResult
import io.gallero.vin.NativeVinScanner
import io.gallero.vin.NativeVinScannerConfig
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(NativeVinScanner::class)
class ShadowNativeVinScanner {

    @Implementation
    fun nativeCtor(): Long = 1L

    @Implementation
    fun dtor(recognizerPtr: Long) {
    }

    @Implementation
    fun jniSetConfiguration(recognizerPtr: Long, config: NativeVinScannerConfig) {
    }

    @Implementation
    fun jniScanNv21(recognizerPtr: Long, nv21: ByteArray, width: Int, height: Int, orientation: Int, finderRect: Rect?): NativeVinScanResult? =
        Vin.find(FrameText.read(nv21, width, height, orientation, finderRect))
}

/** The VIN rule. */
object Vin {

    /** Every 17 characters in a row that a VIN may hold, overlapping ones too. */
    private val vin = Regex("(?=([A-HJ-NPR-Z0-9]{17}))")
    private val weights = intArrayOf(8, 7, 6, 5, 4, 3, 2, 10, 0, 9, 8, 7, 6, 5, 4, 3, 2)

    /** The first VIN in the text whose check digit is right, else the first one; null if there is none. */
    fun find(text: String): NativeVinScanResult? {
        val candidates = FrameText.compactLines(text).flatMap { line -> vin.findAll(line).map { it.groupValues[1] }.toList() }
        val best = candidates.firstOrNull(::isValid) ?: candidates.firstOrNull() ?: return null
        val valid = isValid(best)
        return NativeVinScanResult(best, if (valid) 1.0 else 0.5, valid)
    }

    fun isValid(vin: String): Boolean {
        val sum = vin.foldIndexed(0) { i, acc, c -> acc + value(c) * weights[i] }
        val check = sum % 11
        return vin[8] == if (check == 10) 'X' else '0' + check
    }

    private fun value(c: Char): Int = when (c) {
        in '0'..'9' -> c - '0'
        in 'A'..'H' -> c - 'A' + 1
        in 'J'..'N' -> c - 'J' + 1
        'P' -> 7
        'R' -> 9
        in 'S'..'Z' -> c - 'S' + 2
        else -> 0
    }
}
