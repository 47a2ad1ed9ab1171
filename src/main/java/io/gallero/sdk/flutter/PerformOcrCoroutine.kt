/*
 * Turns a Flutter OCR request into native calls. It decodes page maps and options with the
 * plugin's Gson and sets an OCR config on the plugin's shared recognizer, then runs either PDF
 * generation or text recognition. Any produced PDF is moved to storage before the result is
 * serialized, and the reply or error goes back on the main thread.
 */
package io.gallero.sdk.flutter

import android.content.Context
import app.document.OcrLanguage
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.gallero.pdf.model.PageDirection
import io.gallero.pdf.model.PageSize
import io.gallero.pdf.model.PdfAttributes
import io.gallero.pdf.model.PdfConfig
import io.gallero.sdk.persistence.Page
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.ocr.OcrPdfService
import org.json.JSONObject

class PerformOcrCoroutine(
    private val call: MethodCall,
    private val plugin: PageProcessorPlugin,
    private val context: Context,
    private val result: MethodChannel.Result
) {

    suspend operator fun invoke() {
        try {
            val pages = call.argument<List<HashMap<String, Any?>?>?>("pages")!!
            val options = call.argument<HashMap<String, Any>?>("options")
            // An unmatched language tag is left out by mapNotNull rather than failing the call.
            val languages = options?.get("languages") as ArrayList<String>
            val languageSet = languages.mapNotNull { OcrLanguage.languageByLanguageTag(it) }.toSet()
            val engine = plugin.gson.fromJson(
                options?.get("engine") as String,
                OcrPdfService.EngineMode::class.java
            )
            // A missing or non-Boolean flag becomes null and falls to the else branch, so only an
            // explicit true produces a PDF.
            val shouldGeneratePdf = options?.get("shouldGeneratePdf") as? Boolean
            val pdfOptions = options?.get("pdfOptions") as Map<*, *>
            // Nested option values are turned back into JSON strings so Gson can decode them into
            // the PDF model types.
            val pdfJson = JSONObject(pdfOptions)
            val pageDirection =
                plugin.gson.fromJson(pdfJson.get("pageDirection").toString(), PageDirection::class.java)
            val pageSize = plugin.gson.fromJson(pdfJson.get("pageSize").toString(), PageSize::class.java)
            val pdfAttributes = plugin.gson.fromJson(pdfJson.get("pdfAttributes").toString(), PdfAttributes::class.java)
            val pagesList = pages.map { p ->
                plugin.gson.fromJson(JSONObject(p as Map<*, *>).toString(), Page::class.java)
            }.toList()

            val ocrConfig = OcrPdfService.OcrConfig(
                engine!!,
                languageSet
            )
            // Set before the run so this request's engine and languages are the ones the
            // recognizer uses.
            plugin.ocrRecognizer.setOcrConfig(ocrConfig)
            val ocrResult = when (shouldGeneratePdf) {
                true -> plugin.ocrRecognizer.generatePdf(
                    pagesList,
                    PdfConfig.defaultConfig().copy(pdfAttributes!!, pageSize!!, pageDirection!!)
                )
                else -> plugin.ocrRecognizer.recognizeText(pagesList)
            }
            val sdkPdfFile = ocrResult?.pdfFile
            // Without a PDF this stays null, and ocrResultToJson receives null for the stored
            // file.
            val safePdfFile = sdkPdfFile?.let {
                plugin.movePdfFileToStorage(sdkPdfFile, context)
            }
            val json = ocrResultToJson(ocrResult, safePdfFile)
            withContext(Dispatchers.Main) { result.success(json) }
        } catch (e: Throwable) {
            withContext(Dispatchers.Main) {
                result.error(e.javaClass.simpleName, e.message, null)
            }
        }
    }
}
