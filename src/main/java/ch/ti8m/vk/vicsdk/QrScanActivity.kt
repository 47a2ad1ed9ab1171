/*
 * Camera frames reach onPreviewFrame through the camera view's frame processor and are decoded
 * with ZXing. The first text found goes to onQrCodeScanned on the UI thread, which either starts
 * the check-in or reports a bad code. The volatile scanning flag is shared by both sides: a decode
 * clears it, and only the try-again button sets it back.
 */
package ch.ti8m.vk.vicsdk

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.core.content.ContextCompat
import ch.ti8m.vk.vicsdk.databinding.ActivityVicScanQrBinding
import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraOptions
import org.json.JSONException
import org.json.JSONObject

/**
 * Check-in at a desk: reads the desk's QR code and hands it, with the card it was opened for
 * (extra "vicsdk.checkincard"), to [CheckInActivity]. The code is JSON with the desk's public key
 * ("pubkey"), its callback URL ("callback") and its name ("desk"). The screen shows the camera
 * ([ActivityVicScanQrBinding]); each preview frame is searched for a QR code until one is handed on.
 */
class QrScanActivity : BaseActivity() {

    private lateinit var binding: ActivityVicScanQrBinding

    /** False while a found code is handled or its error is shown. */
    @Volatile private var scanning = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVicScanQrBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.cancelAction.setOnClickListener { finish() }
        // After a bad code the error view stays up and frames are ignored until this resets both.
        binding.tryAgainAction.setOnClickListener {
            binding.qrCodeError.visibility = View.GONE
            scanning = true
        }
        binding.settingsBtn.setOnClickListener {
            // Opens the details page of this app itself, named by a "package:" URI built from
            // packageName.
            startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))
        }
        binding.cameraView.addCameraListener(object : CameraListener() {
            override fun onCameraOpened(options: CameraOptions) {
                // Only the camera opening hides the spinner. When the permission is missing,
                // onResume hides it instead, because the camera cannot open.
                binding.qrProgress.visibility = View.GONE
            }
        })
        binding.cameraView.addFrameProcessor { frame ->
            val data = frame.getData<Any>()
            // Frames whose data is not a byte array are skipped, so only byte-array frames are
            // searched.
            if (data is ByteArray) onPreviewFrame(data, frame.size.width, frame.size.height)
        }
        binding.cameraView.setLifecycleOwner(this)
    }

    private fun cameraAllowed() =
        ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    /** Without the camera permission the screen says so and offers the app's settings, where it is given. */
    override fun onResume() {
        super.onResume()
        // Checked on every resume, so a permission given in the settings screen takes effect when
        // the user comes back.
        val granted = cameraAllowed()
        binding.noCameraPermissionError.visibility = if (granted) View.GONE else View.VISIBLE
        binding.settingsBtn.visibility = binding.noCameraPermissionError.visibility
        if (!granted) binding.qrProgress.visibility = View.GONE
    }

    /**
     * Searches a preview frame (NV21) for a QR code; the first one found is handed to
     * [onQrCodeScanned] on the main thread, and one that is not a check-in code shows the error view.
     */
    fun onPreviewFrame(frame: ByteArray, width: Int, height: Int) {
        if (!scanning) return
        val text = try {
            // The source covers the whole frame without crop or mirroring and reads only the
            // luminance plane at the start of the NV21 data, for example the first 307200 bytes of
            // a 640×480 frame.
            val source = PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false)
            QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: ReaderException) {
            // A frame without a readable code just ends here, and scanning goes on with the next
            // frame.
            return
        }
        // Cleared before posting, so frames arriving meanwhile stop decoding.
        scanning = false
        runOnUiThread {
            if (!onQrCodeScanned(text)) binding.qrCodeError.visibility = View.VISIBLE
        }
    }

    /** Starts the check-in for a scanned code; false if the code is not a check-in code. */
    fun onQrCodeScanned(text: String): Boolean {
        val code = try {
            JSONObject(text)
        } catch (e: JSONException) {
            return false
        }
        // The desk name is optional, and optString gives an empty string when it is absent.
        if (!code.has("pubkey") || !code.has("callback")) return false
        startActivity(Intent(this, CheckInActivity::class.java).apply {
            // The card comes unchanged from the intent that opened this screen.
            putExtra(CheckInActivity.CHECKIN_CARD, intent.getSerializableExtra(CheckInActivity.CHECKIN_CARD))
            putExtra(CheckInActivity.CHECKIN_PUBKEY, code.getString("pubkey"))
            putExtra(CheckInActivity.CHECKIN_CALLBACK, code.getString("callback"))
            putExtra(CheckInActivity.CHECKIN_DESK, code.optString("desk"))
        })
        // Finishing keeps the scanner out of the back stack, so going back from the check-in does
        // not reopen it.
        finish()
        return true
    }
}
