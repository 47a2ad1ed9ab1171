/*
 * Handles a Flutter method call that renders a PDF from page maps and returns its file URI. The
 * "pages" and "options" arguments go through JSONObject and back into text, so the plugin's Gson
 * can turn them into Page and PDF option models. The SDK renderer builds the PDF from these pages.
 * The plugin then moves the result into storage. Every outcome is sent back on the main
 * dispatcher: either the file URI, or an error coded with the exception's simple class name.
 */
package io.gallero.sdk.flutter

import android.content.Context
import android.net.Uri
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.gallero.pdf.model.PageDirection
import io.gallero.pdf.model.PageSize
import io.gallero.pdf.model.PdfAttributes
import io.gallero.pdf.model.PdfConfig
import io.gallero.sdk.persistence.Page
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun CreatePdfJob(call: MethodCall,
            plugin: PageProcessorPlugin,
            context: Context,
            result: MethodChannel.Result) {
        try {
            // A missing "pages" argument throws here, and the catch below turns that into an error
            // reply.
            val pages: List<HashMap<*, *>> = call.argument<List<HashMap<*, *>>>("pages")!!
            val options = call.argument<HashMap<*, *>>("options")

            val jsonOptions = JSONObject(options as Map<*, *>)

            // Each option value is turned back into text so that Gson can parse it. If a key is
            // missing, JSONObject.get throws JSONException.
            val pageDirection = plugin.gson.fromJson(
                (jsonOptions["pageDirection"].toString()),
                PageDirection::class.java
            )

            val pageSize = plugin.gson.fromJson(jsonOptions["pageSize"].toString(), PageSize::class.java)
            val pdfAttributes =
                plugin.gson.fromJson(jsonOptions["pdfAttributes"].toString(), PdfAttributes::class.java)

            val pageList = ArrayList<Page>()
            pages.forEach { page ->
                val jo = JSONObject(page)
                pageList.add(plugin.gson.fromJson(jo.toString(), Page::class.java))
            }

            val newPdfFile = plugin.galleroSDK.getPdfRenderer()
            .renderDocumentFromPages(
                pageList,
                PdfConfig.defaultConfig().copy(pdfAttributes!!, pageSize!!, pageDirection!!)
            )

            val resultFile: File = plugin.movePdfFileToStorage(newPdfFile, context)

            // Flutter channel replies are posted on the main thread.
            withContext(Dispatchers.Main) {
                result.success(Uri.fromFile(resultFile).toString())
            }
        } catch (e: Throwable) {
            withContext(Dispatchers.Main) {
                result.error(e.javaClass.simpleName, e.message, null)
            }
        }
    }
