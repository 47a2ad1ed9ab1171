/*
 * Routes the page-processing methods of the Flutter channel to per-method jobs and functions,
 * handing each this plugin so they reach its storage, processor, OCR service and shared gson.
 * onMethodCall claims a call by returning true and leaves unknown methods unanswered with false.
 * The helpers below are shared by those jobs: fitting a bitmap under a size limit, moving a
 * written PDF into plugin storage and reporting encryption.
 */
package io.gallero.sdk.flutter

import android.content.Context
import android.graphics.Bitmap
import app.ocr.OcrPdfService
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.docprocessing.PageProcessor
import io.gallero.sdk.flutter.utils.StorageUtils
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.persistence.fileio.DefaultFileIOProcessor
import java.io.File
import java.io.IOException
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * The page, PDF, TIFF and OCR methods of the SDK plugin. The parts come from [galleroSDK] (what the
 * licence grants); a host may hand in other parts.
 */
class PageProcessorPlugin(
    val context: Context,
    val galleroSDK: GalleroSDK,
    val pageFileStorage: PageFileStorage = galleroSDK.getPageFileStorage(),
    val pageProcessor: PageProcessor = galleroSDK.getPageProcessor(),
    val ocrRecognizer: OcrPdfService = galleroSDK.getImageRecognizer()
) : ISdkSubplugin {

    /**
     * IDENTITY keeps the Dart field names; byte arrays travel as Base64 and sizes as numbers.
     */
    val gson: Gson = GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
        .registerTypeAdapter(ByteArray::class.java, ByteArrayToBase64TypeAdapter())
        .registerTypeAdapter(Page.Size::class.java, PageSizeAdapter())
        .registerTypeAdapter(PageStorageProcessor.Configuration.Size::class.java, PageProcessorSizeAdapter())
        .create()

    /**
     * coroutineScope returns only after every coroutine started in it has finished, so jobs handed
     * `this` as their scope are awaited before onMethodCall returns.
     */
    override suspend fun onMethodCall(call: MethodCall, result: MethodChannel.Result): Boolean = coroutineScope {
        // Each branch answers through result itself; the returned Boolean only tells the caller
        // whether this subplugin claimed the method.
        when (call.method) {
            "createPage" -> createPage(call, result, this@PageProcessorPlugin, context)
            "createPageWithImageBytes" -> createPageWithImageBytes(call, result, this@PageProcessorPlugin)
            "detectDocument" -> DetectDocumentJob(call, this@PageProcessorPlugin, result).also { it.scope = this }()
            "applyImageFilter" -> applyImageFilter(call, result, this@PageProcessorPlugin)
            "rotatePage" -> RotatePageCoroutine(call, this@PageProcessorPlugin, result)(this)
            "cropAndRotatePage" -> CropAndRotatePageJob(call, this@PageProcessorPlugin, result).also { it.scope = this }()
            "refreshImageUris" -> RefreshImageUrisCoroutine(call, this@PageProcessorPlugin, result)(this)
            "createPdf" -> CreatePdfJob(call, this@PageProcessorPlugin, context, result)
            "writeTiff" -> CreateTiffJob(call, this@PageProcessorPlugin, context, result)
            "performOcr" -> PerformOcrCoroutine(call, this@PageProcessorPlugin, context, result)()
            "getOcrConfigs" -> getOcrConfigs(result)
            else -> return@coroutineScope false
        }
        // Reached for every listed method, so a claimed call returns true even when its job
        // answered with an error; unknown methods leave through the false above without touching
        // result.
        true
    }

    /**
     * Where the OCR language data lives and which languages are installed there (their first
     * language tag, as performOcr takes them).
     */
    private suspend fun getOcrConfigs(result: MethodChannel.Result) {
        // Any Throwable raised while reading the OCR service ends in the error reply, not only I/O
        // failures.
        try {
            val json = JsonObject().apply {
                addProperty("ocrBlobsPath", ocrRecognizer.blobsDirectory.path)
                add("installedLanguages", JsonArray().apply {
                    // A language with no tags falls back to its blob language tag, so each
                    // installed language yields one entry.
                    ocrRecognizer.availableLanguages.forEach { add(it.languageTags.firstOrNull() ?: it.ocrBlobLanguageTag) }
                })
            }
            // The JSON is built off the main thread, and only the reply switches to
            // Dispatchers.Main, where Flutter expects MethodChannel.Result to be called.
            withContext(Dispatchers.Main) { GetOcrConfigsSuccessHandler(result, json).invoke() }
        } catch (e: Throwable) {
            withContext(Dispatchers.Main) { GetOcrConfigsErrorHandler(result, e)() }
        }
    }

    /**
     * The scale (at most 1) that makes [bitmap] fit into [limit]; a side of Int.MAX_VALUE has no
     * limit.
     */
    fun calculateDownscaleRatio(limit: PageStorageProcessor.Configuration.Size, bitmap: Bitmap): Float {
        // Example: a limit of 2000 x Int.MAX_VALUE and a 4000 x 3000 bitmap give widthRatio 0.5
        // and a tiny heightRatio, so the result is 0.5; a 1000 x 800 bitmap gives ratios above 1,
        // capped to 1, so bitmaps are never enlarged.
        val widthRatio = limit.width.toFloat() / bitmap.width
        val heightRatio = limit.height.toFloat() / bitmap.height
        return minOf(1f, widthRatio, heightRatio)
    }

    /** Moves a PDF that the SDK wrote into the plugin storage; the SDK's file is removed. */
    fun movePdfFileToStorage(pdfFile: File?, context: Context): File {
        // A null file becomes an IOException here, so callers always get a real file or an
        // exception.
        val source = pdfFile ?: throw IOException("No PDF file was written (is PDF creation licensed?)")
        val target = StorageUtils.generateRandomPluginStorageFile("pdf", context)
            ?: throw IOException("Plugin storage is not available")
        // The copy comes before the delete, so a failing copy throws with the SDK's file still in
        // place.
        source.copyTo(target, overwrite = true)
        source.delete()
        return target
    }

    /** True when the SDK stores its files encrypted. */
    fun isEncryptionEnabled(): Boolean = galleroSDK.getFileIOProcessor() !is DefaultFileIOProcessor
}
