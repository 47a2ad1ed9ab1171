package ch.ti8m.vk.vicsdk

import android.content.Intent
import org.json.JSONException
import org.json.JSONObject

/**
 * Check-in at a desk: reads the desk's QR code and hands it, with the card it was opened for
 * (extra "vicsdk.checkincard"), to [CheckInActivity]. The code is JSON with the desk's public key
 * ("pubkey"), its callback URL ("callback") and its name ("desk").
 */
class QrScanActivity : BaseActivity() {

    /** Starts the check-in for a scanned code; false if the code is not a check-in code. */
    fun onQrCodeScanned(text: String): Boolean {
        val code = try {
            JSONObject(text)
        } catch (e: JSONException) {
            return false
        }
        if (!code.has("pubkey") || !code.has("callback")) return false
        startActivity(Intent(this, CheckInActivity::class.java).apply {
            putExtra(CheckInActivity.CHECKIN_CARD, intent.getSerializableExtra(CheckInActivity.CHECKIN_CARD))
            putExtra(CheckInActivity.CHECKIN_PUBKEY, code.getString("pubkey"))
            putExtra(CheckInActivity.CHECKIN_CALLBACK, code.getString("callback"))
            putExtra(CheckInActivity.CHECKIN_DESK, code.optString("desk"))
        })
        finish()
        return true
    }
}
