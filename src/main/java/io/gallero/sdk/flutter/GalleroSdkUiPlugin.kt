/*
 * Routes the calls of the Flutter method channel. SDK start and licence status are answered
 * directly. Each start* method runs its screen's job on the IO dispatcher with the host activity.
 * Any other method goes to the subplugins in order until one claims it. Screens are launched
 * through a single CoroutineResultHandler, which is registered as the activity's result listener.
 * The channel is also kept in the companion, so getFormattedData can ask the Dart side.
 */
package io.gallero.sdk.flutter

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonNull
import com.google.gson.JsonSerializer
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.GalleroSDKInitializer
import io.gallero.sdk.configuration.json.GalleroSdkJsonConfiguration
import io.gallero.sdk.configuration.json.JsonFileEncryptionMode
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.persistence.CameraImageFormat
import io.gallero.sdk.persistence.PageStorageSettings
import io.gallero.sdk.persistence.fileio.AESEncryptedFileIOProcessor
import java.io.File
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import quarovel.BarcodeItem2
import quarovel.BarcodeItemDetails

/**
 * The scanner SDK's Flutter plugin: the engine hands it the calls of the channel [CHANNEL]. It
 * answers the SDK start and licence status itself and hands every other method to its
 * subplugins (pages, PDF, TIFF, OCR; page storage); screens it starts report back through the
 * activity's results.
 */
class GalleroSdkUiPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

    /**
     * Set in onAttachedToEngine to the application context; initializeSdk casts it to Application.
     */
    private lateinit var context: Context
    private lateinit var channel: MethodChannel
    /**
     * Null while no activity is attached; startScreen then replies notImplemented.
     */
    private var activityBinding: ActivityPluginBinding? = null
    /**
     * One handler for the plugin's lifetime, so request codes stay unique across all screens.
     */
    private val resultHandler = CoroutineResultHandler()
    /**
     * Main dispatcher with a SupervisorJob, so one failing job does not cancel the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** The subplugins asked in turn; filled with the SDK's own at the first call that needs them. */
    val subpluginManager: ISdkSubpluginManager = SdkSubpluginManager()

    /**
     * Built on first use; getLicenseStatus and the subplugins share this instance.
     */
    val galleroSDK: GalleroSDK by lazy { GalleroSDK(context) }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        context = binding.applicationContext
        channel = MethodChannel(binding.binaryMessenger, CHANNEL)
        channel.setMethodCallHandler(this)
        // A static copy for getFormattedData, which runs without a plugin instance.
        Companion.channel = channel
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        // With no channel, getFormattedData answers null at once.
        Companion.channel = null
        // Cancels the running jobs; the scope starts no new ones after this.
        scope.cancel()
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activityBinding = binding
        // Lets activity results reach the result handler until onDetachedFromActivity removes it.
        binding.addActivityResultListener(resultHandler)
    }

    override fun onDetachedFromActivity() {
        activityBinding?.removeActivityResultListener(resultHandler)
        activityBinding = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "initializeSdk" -> initializeSdk(call, result)
            "startDocumentScanner" -> startScreen(result) { proceedDocumentScanner(call, this, it, result, scope) }
            "startCroppingScreen" -> startScreen(result) { proceedCroppingScreen(call, it, result, this, scope) }
            "startMrzScanner" -> startScreen(result) { proceedMrzScanner(call, this, it, result) }
            "startEhicScanner" -> startScreen(result) { proceedEhicScreen(call, this, it, result) }
            "startLicensePlateScanner" -> startScreen(result) { proceedLicensePlateScanner(call, it, result, this) }
            "startGenericDocumentRecognizer" -> startScreen(result) { proceedGenericDocumentScreen(call, this, it, result) }
            "startBarcodeScanner" -> startScreen(result) { proceedBarcodeScanner(call, this, it, result) }
            "startBatchBarcodeScanner" -> startScreen(result) { proceedBatchBarcodeScanner(call, this, it, result) }
            "getLicenseStatus" -> try {
                // Answered on the calling thread. Here and elsewhere, errors reply with the
                // exception's simple class name as the code and its message.
                result.success(galleroSDK.getLicenseStatusJson().toString())
            } catch (e: Throwable) {
                result.error(e.javaClass.simpleName, e.message, null)
            }
            else -> scope.launch(Dispatchers.IO) {
                try {
                    // The list is filled on the first such call, and filled again after
                    // initializeSdk has cleared it. PageProcessorPlugin is asked before
                    // PageFileStoragePlugin.
                    if (subpluginManager.subplugins.isEmpty()) {
                        subpluginManager.subplugins += PageProcessorPlugin(context, galleroSDK)
                        subpluginManager.subplugins += PageFileStoragePlugin(context, resultHandler, galleroSDK)
                    }
                } catch (e: Throwable) {
                    // The SDK could not hand out its parts (e.g. a detector module that is missing).
                    withContext(Dispatchers.Main) { result.error(e.javaClass.simpleName, e.message, null) }
                    return@launch
                }
                // Iterates a copy, so clearing the list meanwhile does not disturb the loop. A
                // subplugin that returns true has taken the call and replies itself.
                for (subplugin in subpluginManager.subplugins.toList()) {
                    if (subplugin.onMethodCall(call, result)) return@launch
                }
                // No subplugin claimed the method.
                withContext(Dispatchers.Main) { result.notImplemented() }
            }
        }
    }

    /** Starts the SDK with the Dart side's configuration and replies the licence status. */
    private fun initializeSdk(call: MethodCall, result: MethodChannel.Result) {
        try {
            // The Dart side's GalleroSdkJsonConfiguration; absent fields keep the SDK's defaults.
            val application = context as Application
            // The arguments go through a JSON tree to become the configuration class. IDENTITY
            // naming means the keys must match its field names exactly.
            val config = gson.fromJson(gson.toJsonTree(call.arguments), GalleroSdkJsonConfiguration::class.java)
            val initializer = GalleroSDKInitializer()
                .withLogging(config.loggingEnabled ?: false, config.enableNativeLogging ?: false)
            config.licenseKey?.let { initializer.withLicense(application, it) }
            // The detector mode maps onto ContourDetector.Type by constant name; an unknown name
            // throws and is replied as an error.
            config.documentDetectorMode?.let { initializer.withContourDetectorType(ContourDetector.Type.valueOf(it.name)) }
            config.storageBaseDirectory?.let { initializer.withSdkFilesDirectory(application, File(Uri.parse(it).path!!)) }
            config.fileEncryptionPassword?.let { password ->
                val mode = AESEncryptedFileIOProcessor.AESEncrypterMode.valueOf((config.fileEncryptionMode ?: JsonFileEncryptionMode.AES256).name)
                initializer.withFileEncryption(true, AESEncryptedFileIOProcessor(password, mode))
            }
            // withPageStorageSettings is called only when a quality or a format is given.
            if (config.storageImageQuality != null || config.storageImageFormat != null) {
                val settings = PageStorageSettings.Builder()
                config.storageImageQuality?.let { settings.imageQuality(it) }
                config.storageImageFormat?.let { settings.imageFormat(CameraImageFormat.valueOf(it.name)) }
                initializer.withPageStorageSettings(settings.build())
            }
            initializer.initialize(application)
            // The SDK's parts (and the subplugins' parts) were built around the licence manager of
            // the host's start; they are built again around the one that this key started.
            GalleroSDK.sdkComponent = null
            // With an empty list, the next call of another method creates the subplugins again.
            subpluginManager.subplugins.clear()
            // The reply comes from a GalleroSDK built after the reset.
            result.success(GalleroSDK(application).getLicenseStatusJson().toString())
        } catch (e: Throwable) {
            result.error(e.javaClass.simpleName, e.message, null)
        }
    }

    /** Runs a screen's job with the host's activity; without one the call is not implemented. */
    private fun startScreen(result: MethodChannel.Result, job: suspend (Activity) -> Unit) {
        // Replies notImplemented and starts nothing when no activity is attached.
        val activity = activityBinding?.activity ?: return result.notImplemented()
        // The job runs in the plugin's scope, so detaching from the engine cancels it.
        scope.launch(Dispatchers.IO) { job(activity) }
    }

    /** Starts [intent] from [activity]; the result comes when the screen finishes. */
    fun launchIntent(activity: Activity, intent: Intent): Deferred<ActivityResult> =
        resultHandler.launchIntent(activity, intent)

    /**
     * Exposed for the screen jobs, which receive this plugin.
     */
    fun dispatchCanceled(result: MethodChannel.Result) = dispatchCanceledJob(result)

    fun returnEmptyResult(result: MethodChannel.Result) = EmptyResultCoroutine(result)

    companion object {
        // The channel name the Dart side must use.
        const val CHANNEL = "gallero_sdk"

        // Shared Gson: field names stay unchanged, and byte arrays become Base64 strings.
        val gson: Gson = GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
            .registerTypeAdapter(ByteArray::class.java, ByteArrayToBase64TypeAdapter())
            .create()

        // Non-null only while attached to an engine.
        private var channel: MethodChannel? = null

        /** The barcode item's fields for the Dart side; its image (which the item's parcel drops too) stays out. */
        internal val barcodeItemGson: Gson = gson.newBuilder()
            .registerTypeHierarchyAdapter(Bitmap::class.java, JsonSerializer<Bitmap> { _, _, _ -> JsonNull.INSTANCE })
            .create()

        /** Asks the Dart side for the title and subtitle to show for [item]. */
        suspend fun getFormattedData(item: BarcodeItem2): BarcodeItemDetails? = suspendCoroutine { continuation ->
            channel?.invokeMethod("formatBarcodeItem", barcodeItemGson.toJson(item), FormattedDataCallback(item, continuation))
                ?: continuation.resumeWith(Result.success(null))
        }
    }
}
