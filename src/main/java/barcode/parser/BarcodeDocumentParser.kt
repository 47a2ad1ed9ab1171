/*
 * Turns a JSON string into a typed barcode document. It reads the string once as a generic
 * JsonObject only to fetch "documentFormat", then parses the same string again into the model
 * class that format names. Null or empty input, a missing format field, or an unknown format all
 * give null instead of an error, while malformed JSON is left to Gson, which throws.
 */
package barcode.parser

import com.google.gson.Gson
import com.google.gson.JsonObject

import io.gallero.barcodescanner.model.BarCodeFormattedResult
import io.gallero.barcodescanner.model.DEMedicalPlan.DEMedicalPlanDocument
import io.gallero.barcodescanner.model.IDCardPDF417.IDCardPDF417Document
import io.gallero.barcodescanner.model.MedicalCertificate.MedicalCertificateDocument
import io.gallero.barcodescanner.model.SEPA.SEPADocument
import io.gallero.barcodescanner.model.VCard.VCardDocument
import io.gallero.barcodescanner.model.aamva.AAMVADocument
import io.gallero.barcodescanner.model.boardingPass.BoardingPassDocument
import io.gallero.barcodescanner.model.gs1.Gs1Document
import io.gallero.barcodescanner.model.swissqr.SwissQRDocument

object BarcodeDocumentParser {
    fun parse(jsonString: String?): BarCodeFormattedResult? {
        if (jsonString.isNullOrEmpty()) {
            return null
        }

        val gson = Gson()
        val json = gson.fromJson(jsonString, JsonObject::class.java)

        // A missing "documentFormat" key or a JSON null value ends parsing here with null.
        val documentFormat = json["documentFormat"]?.asString ?: return null

        // Each branch builds a whole new object from the full string, so the format field only
        // picks the target class; for example "SEPA" yields a SEPADocument filled from every field
        // of the input.
        return when (documentFormat) {
            "DisabilityCertificate" -> gson.fromJson(jsonString, MedicalCertificateDocument::class.java)
            "SwissQR" -> gson.fromJson(jsonString, SwissQRDocument::class.java)
            "GS1" -> gson.fromJson(jsonString, Gs1Document::class.java)
            "SEPA" -> gson.fromJson(jsonString, SEPADocument::class.java)
            "AAMVA" -> gson.fromJson(jsonString, AAMVADocument::class.java)
            "VCard" -> gson.fromJson(jsonString, VCardDocument::class.java)
            "BoardingPass" -> gson.fromJson(jsonString, BoardingPassDocument::class.java)
            "DEMedicalPlan" -> gson.fromJson(jsonString, DEMedicalPlanDocument::class.java)
            "IDCardPDF417" -> gson.fromJson(jsonString, IDCardPDF417Document::class.java)
            else -> null
        }
    }
}
