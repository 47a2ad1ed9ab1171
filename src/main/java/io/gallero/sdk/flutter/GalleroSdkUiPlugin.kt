package io.gallero.sdk.flutter

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.GalleroSDKInitializer
import io.gallero.sdk.core.contourdetector.ContourDetector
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

    private lateinit var context: Context
    private lateinit var channel: MethodChannel
    private var activityBinding: ActivityPluginBinding? = null
    private val resultHandler = CoroutineResultHandler()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** The subplugins asked in turn; filled with the SDK's own at the first call that needs them. */
    val subpluginManager: ISdkSubpluginManager = SdkSubpluginManager()

    val galleroSDK: GalleroSDK by lazy { GalleroSDK(context) }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        context = binding.applicationContext
        channel = MethodChannel(binding.binaryMessenger, CHANNEL)
        channel.setMethodCallHandler(this)
        Companion.channel = channel
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        Companion.channel = null
        scope.cancel()
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activityBinding = binding
        binding.addActivityResultListener(resultHandler)
    }

    override fun onDetachedFromActivity() {
        activityBinding?.removeActivityResultListener(resultHandler)
        activityBinding = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "initializeSdk" -> initializeSdk(call, result)
            "getLicenseStatus" -> try {
                result.success(galleroSDK.getLicenseStatusJson().toString())
            } catch (e: Throwable) {
                result.error(e.javaClass.simpleName, e.message, null)
            }
            else -> scope.launch(Dispatchers.IO) {
                try {
                    if (subpluginManager.subplugins.isEmpty()) {
                        subpluginManager.subplugins += PageProcessorPlugin(context, galleroSDK)
                        subpluginManager.subplugins += PageFileStoragePlugin(context, resultHandler, galleroSDK)
                    }
                } catch (e: Throwable) {
                    // The SDK could not hand out its parts (e.g. a detector module that is missing).
                    withContext(Dispatchers.Main) { result.error(e.javaClass.simpleName, e.message, null) }
                    return@launch
                }
                for (subplugin in subpluginManager.subplugins.toList()) {
                    if (subplugin.onMethodCall(call, result)) return@launch
                }
                withContext(Dispatchers.Main) { result.notImplemented() }
            }
        }
    }

    /** Starts the SDK with the Dart side's configuration and replies the licence status. */
    private fun initializeSdk(call: MethodCall, result: MethodChannel.Result) {
        try {
            // The Dart side's GalleroSdkJsonConfiguration, read by its field names.
            val application = context as Application
            val initializer = GalleroSDKInitializer()
                .withLogging(call.argument<Boolean>("loggingEnabled") ?: false, call.argument<Boolean>("enableNativeLogging") ?: false)
            call.argument<String>("licenseKey")?.let { initializer.withLicense(application, it) }
            call.argument<String>("documentDetectorMode")?.let { initializer.withContourDetectorType(ContourDetector.Type.valueOf(it)) }
            initializer.initialize(application)
            result.success(galleroSDK.getLicenseStatusJson().toString())
        } catch (e: Throwable) {
            result.error(e.javaClass.simpleName, e.message, null)
        }
    }

    /** Starts [intent] from [activity]; the result comes when the screen finishes. */
    fun launchIntent(activity: Activity, intent: Intent): Deferred<ActivityResult> =
        resultHandler.launchIntent(activity, intent)

    fun dispatchCanceled(result: MethodChannel.Result) = dispatchCanceledJob(result)

    fun returnEmptyResult(result: MethodChannel.Result) = EmptyResultCoroutine(result)

    companion object {
        const val CHANNEL = "gallero_sdk"

        val gson: Gson = GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
            .registerTypeAdapter(ByteArray::class.java, ByteArrayToBase64TypeAdapter())
            .create()

        private var channel: MethodChannel? = null

        /** Asks the Dart side for the title and subtitle to show for [item]. */
        suspend fun getFormattedData(item: BarcodeItem2): BarcodeItemDetails? = suspendCoroutine { continuation ->
            channel?.invokeMethod("formatBarcodeItem", gson.toJson(item), FormattedDataCallback(item, continuation))
                ?: continuation.resumeWith(Result.success(null))
        }
    }
}
