/*
 * Serves four Flutter method-channel calls about stored page files: wiping all storage, deleting
 * one page, reading a file's bytes through the SDK's file IO processor, and returning a filtered
 * preview URI. onMethodCall picks a handler by method name. Each handler works on the IO
 * dispatcher, switches to Main to answer, and turns any thrown error into result.error with a
 * fixed code. The page storage, page processor and file IO processor are taken from the GalleroSDK
 * once, at construction, and all handlers share them.
 */
package io.gallero.sdk.flutter

import android.content.Context
import android.net.Uri
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.docprocessing.PageProcessor
import io.gallero.sdk.flutter.utils.StorageUtils
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.fileio.FileIOProcessor
import io.gallero.sdk.process.ImageFilterType
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Activity-result handling is delegated to coroutineResultHandler through Kotlin interface
 * delegation.
 */
class PageFileStoragePlugin(
        val context: Context,
        coroutineResultHandler: CoroutineResultHandler,
        galleroSDK: GalleroSDK
) : ISdkSubplugin, ICoroutineActivityResultHandler by coroutineResultHandler {

    /**
     * IDENTITY naming keeps JSON field names equal to the Kotlin property names when toPage
     * converts incoming page maps.
     */
    private val gson: Gson = GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()
    private val pageFileStorage: PageFileStorage = galleroSDK.getPageFileStorage()
    private val pageProcessor: PageProcessor = galleroSDK.getPageProcessor()
    private val fileIOProcessor: FileIOProcessor = galleroSDK.getFileIOProcessor()

    /**
     * Returns true once a handler has run, and false for a null or unknown method name.
     */
    override suspend fun onMethodCall(call: MethodCall, result: MethodChannel.Result): Boolean {
        when (call.method ?: return false) {
            "cleanupStorage" -> this.cleanupStorage(context, call, result)
            "getFilteredDocumentPreviewUri" -> this.getFilteredDocumentPreviewUri(call, result)
            "getDecryptedDataFromFile" -> this.getDecryptedDataFromFile(call, result)
            "deletePage" -> deletePage(call, result)
            else -> return false
        }

        return true
    }

    /**
     * Removes every stored page first, then clears the plugin's own storage directory. A failure
     * in either step gives a RuntimeException error; otherwise success is an empty string.
     */
    private suspend fun cleanupStorage(context: Context, call: MethodCall, result: MethodChannel.Result) = withContext(Dispatchers.IO) {
        try {
            pageFileStorage.removeAll()
            StorageUtils.cleanupPluginStorageDirectory(context)
            // Flutter requires method-channel replies on the platform thread, so each reply
            // switches back to Main.
            withContext(Dispatchers.Main) {
                result.success("")
            }
        } catch (e: Throwable) {
            withContext(Dispatchers.Main) {
                result.error("RuntimeException", "error while cleaning storage", null)
            }
        }
    }

    private suspend fun deletePage(call: MethodCall, result: MethodChannel.Result) = withContext(Dispatchers.IO) {
        try {
            // A missing "page" argument becomes an empty map. A null pageId is passed to remove as
            // an empty string, and remove returning false gives the "Could not delete page" error.
            val page = call.argument<java.util.HashMap<String, Any>>("page") ?: hashMapOf()
            val galleroPage = page.toPage(gson)

            if (pageFileStorage.remove(galleroPage.pageId ?: "")) {
                withContext(Dispatchers.Main) {
                    result.success("")
                }
            } else {
                withContext(Dispatchers.Main) {
                    result.error("PageException", "Could not delete page", null)
                }
            }
        } catch (e: Throwable) {
            // Failures in converting the map with toPage also land here.
            withContext(Dispatchers.Main) {
                result.error("PageException", "error getting page params", null)
            }
        }
    }

    private suspend fun getDecryptedDataFromFile(call: MethodCall, result: MethodChannel.Result) = withContext(Dispatchers.IO) {
        try {
            val imageFileUri = call.argument<String>("fileUri")
            // Returns early with SdkParamException before touching the file system.
            if (imageFileUri.isNullOrEmpty()) {
                withContext(Dispatchers.Main) {
                    result.error("SdkParamException", "imageFileUri is null or empty", null)
                }
                return@withContext
            }

            val sourceFile = File(Uri.parse(imageFileUri).path!!)
            if (sourceFile.exists()) {
                // The bytes are read through fileIOProcessor, not directly from the File.
                val bytes = fileIOProcessor.read(sourceFile)
                withContext(Dispatchers.Main) {
                    result.success(bytes)
                }
            } else {
                withContext(Dispatchers.Main) {
                    result.error("FileAccessException", "\"File not found", null)
                }
            }
        } catch (e: Throwable) {
            withContext(Dispatchers.Main) {
                result.error("RuntimeException", "error decoding image from file", null)
            }
        }
    }

    private suspend fun getFilteredDocumentPreviewUri(call: MethodCall, result: MethodChannel.Result) = withContext(Dispatchers.IO) {
        try {
            val page = call.argument<java.util.HashMap<String, Any>>("page") ?: hashMapOf()
            val galleroPage = page.toPage(gson)

            val filterArgument = call.argument<String>("filter")
            // valueOf throws for a missing or unknown filter name, and the catch reports that as a
            // RuntimeException error.
            val imageFilterType = ImageFilterType.valueOf(filterArgument ?: "")

            // The URI depends only on pageId and filter, so the same string is valid whether the
            // preview is reused or generated below.
            val fileUri = pageFileStorage.getFilteredPreviewImageURI(galleroPage.pageId, imageFilterType)

            // Generate the filtered preview only if it does not exist yet
            if (!File(fileUri.path).exists()) {
                pageProcessor.generateFilteredPreview(galleroPage, imageFilterType)
            }

            withContext(Dispatchers.Main) {
                result.success(fileUri.toString())
            }
        } catch (e: Throwable) {
            withContext(Dispatchers.Main) {
                result.error("RuntimeException", "Could not process page data", null)
            }
        }
    }
}
