/*
 * Handles a Flutter method call that writes the document images of the given pages into one TIFF
 * file and returns its URI. Page maps go through JSONObject into Page models. Each page's document
 * image URI is then looked up concurrently. The "binarized", "compression" and "dpi" options
 * become TiffWriterOptions, and the native writer fills a random file in plugin storage. With
 * encryption on, images are decoded through page storage; otherwise the writer reads the files
 * directly. The URI, or an error named after the exception class, is sent back on the main
 * dispatcher.
 */
package io.gallero.sdk.flutter

import android.content.Context
import android.net.Uri
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.gallero.sdk.flutter.utils.StorageUtils
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.process.ImageFilterType
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import org.json.JSONObject
import app.tiff.TiffCompression
import app.tiff.TiffWriterOptions
import app.tiff.UserDefinedField
import app.tiff.toTiffParameters
import io.gallero.tiffwriter.NativeTIFFWriter

suspend fun CreateTiffJob(
        call: MethodCall,
        plugin: PageProcessorPlugin,
        context: Context,
        result: MethodChannel.Result) {
        try {
            val pages: List<HashMap<*, *>> = call.argument<List<HashMap<*, *>>>("pages")!!
            val options: HashMap<*, *>? = call.argument<HashMap<*, *>?>("options")
            // A null options map or a missing "binarized" key makes this cast throw, which ends in
            // an error reply.
            val binarized = options?.get("binarized") as Boolean
            // If the value is absent, not a String, or blank, it falls back to "NONE".
            val compression = ((options?.get("compression") as? String)?.takeIf { it.isNotBlank() } ?: "NONE")

            val pageList = ArrayList<Page>()
            pages.forEach { page ->
                val jo = JSONObject(page)
                pageList.add(plugin.gson.fromJson(jo.toString(), Page::class.java))
            }

            // Resolve the document image of every page in parallel
            val imagesToWrite: List<File> = coroutineScope {
                pageList.map { async {
                        // awaitAll keeps the order of pageList, so the TIFF pages follow the input
                        // page order.
                        plugin.pageFileStorage.getImageURI(it.pageId, PageFileStorage.PageFileType.DOCUMENT) }
                }.awaitAll()
            }.map { File(it.path) }

            // If the value is absent or not an Int, 200 is used.
            val dpi = options?.get("dpi") as? Int ?: 200
            val config = TiffWriterOptions(if (binarized) ImageFilterType.PURE_BINARIZED else ImageFilterType.NONE,
                dpi,
                TiffCompression.valueOf("COMPRESSION_${compression}"),
                ArrayList<UserDefinedField>())
            val resultFile  =  StorageUtils.generateRandomPluginStorageFile("tiff", context)

            // Encrypted page files are read through the page storage, which decrypts them.
            if (plugin.isEncryptionEnabled()) {
                // A page whose image cannot be loaded makes this fail with NullPointerException,
                // which is reported as an error.
                NativeTIFFWriter().writeTIFFFromImages(imagesToWrite.map { plugin.pageFileStorage.getImage(it)!! }.toTypedArray(),
                                    resultFile!!, config.toTiffParameters())
            } else {
                NativeTIFFWriter().writeTIFFFromFiles(imagesToWrite, resultFile!!, config.toTiffParameters())
            }

            withContext(Dispatchers.Main) {
                result.success(Uri.fromFile(resultFile).toString())
            }
        } catch (e: Throwable) {
            withContext(Dispatchers.Main) {
                result.error(e.javaClass.simpleName, e.message, null)
            }
        }
    }
