package host

import org.json.JSONObject

/**
 * The Dart app's side of the batch barcode screen's formatted-data request ("formatBarcodeItem"):
 * it receives the barcode item as JSON and answers the title and subtitle the list shows for it.
 */
object BarcodeFormatting {

    fun answer(arguments: Any?): Map<String, Any> {
        val item = JSONObject(arguments as String)
        val format = item.getString("barcodeFormat")
        val text = item.getString("text")
        return hashMapOf("title" to "$format (${text.length} characters)", "subtitle" to text)
    }
}
