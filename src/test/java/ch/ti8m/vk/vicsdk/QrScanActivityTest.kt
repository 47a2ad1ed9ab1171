/*
 * Feeds synthetic camera frames straight to QrScanActivity.onPreviewFrame. It checks that a
 * non-desk QR code shows the error view and that try again clears it. It then checks that a desk
 * code starts CheckInActivity with the code's fields and finishes the scanner.
 */
package ch.ti8m.vk.vicsdk

import android.os.Looper
import android.view.View
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QrScanActivityTest {

    /** An NV21 frame showing [text] as a QR code (grey chroma). */
    private fun frame(text: String, size: Int = 240): ByteArray {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
        // NV21 layout: size*size luma bytes, then size*size/2 interleaved chroma bytes, so 240
        // gives 57600 + 28800 = 86400 bytes. Dark modules get luma 0 and light ones -1 (255
        // unsigned), while chroma -128 (128 unsigned) is neutral. The matrix is read row by row,
        // with x = i % size and y = i / size.
        return ByteArray(size * size * 3 / 2) { i ->
            if (i < size * size && matrix[i % size, i / size]) 0 else if (i < size * size) -1 else -128
        }
    }

    @Test
    fun cameraFramesOpenTheCheckInForADeskCodeAndShowTheErrorForAnyOtherCode() {
        val screen = Robolectric.buildActivity(QrScanActivity::class.java).setup().get()
        val view = { id: Int -> screen.findViewById<View>(id).visibility }
        // The permission error shows at start, yet frames handed to onPreviewFrame are still
        // decoded.
        assertEquals(View.VISIBLE, view(R.id.no_camera_permission_error))
        // An all-white frame holds no code.
        screen.onPreviewFrame(ByteArray(240 * 240 * 3 / 2) { -1 }, 240, 240)
        screen.onPreviewFrame(frame("https://example.org/not-a-desk"), 240, 240)
        // Decode results are posted to the main looper, so it must be idled before the views are
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, view(R.id.qr_code_error))
        screen.findViewById<View>(R.id.try_again_action).performClick()
        assertEquals(View.GONE, view(R.id.qr_code_error))
        screen.onPreviewFrame(frame("""{"pubkey": "ab12", "callback": "http://127.0.0.1:1/checkin", "desk": "Desk 3"}"""), 240, 240)
        shadowOf(Looper.getMainLooper()).idle()
        // Robolectric records the started intent rather than running the activity, so the callback
        // on port 1 is never contacted.
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(CheckInActivity::class.java.name, started.component!!.className)
        assertEquals("ab12", started.getStringExtra(CheckInActivity.CHECKIN_PUBKEY))
        assertEquals("Desk 3", started.getStringExtra(CheckInActivity.CHECKIN_DESK))
        assertTrue(screen.isFinishing)
    }
}
