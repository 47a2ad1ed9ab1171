/*
 * Reads the OCR blobs location from shared preferences once, at construction, as a Uri.
 */
package config.ocr

import android.content.SharedPreferences
import android.net.Uri

class PreferenceStore(preferences: SharedPreferences) {

    val ocrBlobsUri: Uri = Uri.parse(preferences.getString("GALLERO_SDK_OCR_BLOBS_PATH", "ocr_blobs"))
}
