/*
 * Hosts a native camera scanner inside a Flutter platform view and drives it over method channels.
 * During construction it registers itself on the per-view camera channel. If the creation params
 * carry a "scannerConfiguration" map, it builds a detector wrapper for the requested type, adds
 * that wrapper's native view to a FrameLayout root and calls attach on it. Later calls on the
 * camera channel pause or resume display listening, or pass focus and flash requests to whichever
 * detector is current. Replacing a detector and disposing share one cleanup path, which empties
 * the root and detaches the old detector before anything new is added.
 */
package io.gallero.sdk.flutter.camera

import lifecycleutils.ContextLifecycleHelper as LifecycleOwnerResolver
import android.content.Context
import android.content.MutableContextWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.barcode.ui.BarcodeScannerView
import io.gallero.sdk.docdetection.ui.DocumentScannerView
import io.gallero.sdk.flutter.ByteArrayToBase64TypeAdapter
import io.gallero.sdk.flutter.PageProcessorSizeAdapter
import io.gallero.sdk.flutter.PageSizeAdapter
import io.gallero.sdk.flutter.R
import io.gallero.sdk.flutter.checkParam
import io.gallero.sdk.flutter.getLicenseStatusJson
import io.gallero.sdk.flutter.camera.detectorWrappers.BarcodeDetector
import io.gallero.sdk.flutter.camera.detectorWrappers.DocumentDetector
import io.gallero.sdk.flutter.camera.detectorWrappers.IDetectorWrapper
import io.gallero.sdk.flutter.camera.detectorWrappers.MedicalCertificateDetector
import io.gallero.sdk.flutter.utils.LifecycleOwnerWrapper
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageStorageProcessor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.launch

class GalleroCameraPlatformView(
    private val context: Context,
    private val messenger: BinaryMessenger,
    private val id: Int,
    private val creationParams: HashMap<String, Any?>?
) : PlatformView, MethodChannel.MethodCallHandler, CoroutineScope {
    private var cameraChannel: MethodChannel = MethodChannel(messenger, "gallero_sdk_camera_$id")
    private val detectorChannel: MethodChannel = MethodChannel(messenger, "gallero_sdk_camera.detector_$id")
    /**
     * The name comes from the "layout_orientation" creation param rather than the view id, so two
     * views with the same orientation use the same finder channel name.
     */
    private val finderChannel: MethodChannel = MethodChannel(messenger, "gallero_sdk_camera.finder_${creationParams?.get("layout_orientation") ?: ""}")
    private val galleroSDK = GalleroSDK(context)
    private val customViewDisplayOwner = CustomViewDisplayOwner()
    private var rootView: FrameLayout =  FrameLayout(context)
    private var currentDetector: IDetectorWrapper? = null
    /**
     * License errors are sent back on the main dispatcher because Flutter method channels must be
     * invoked on the platform thread.
     */
    private val returnContext: MainCoroutineDispatcher = Dispatchers.Main
    /**
     * This single Gson instance is passed to every detector wrapper, so the registered adapters
     * apply to all JSON that detectors produce.
     */
    val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
        .registerTypeAdapter(ByteArray::class.java, ByteArrayToBase64TypeAdapter())
        .registerTypeAdapter(Page.Size::class.java, PageSizeAdapter())
        .registerTypeAdapter(PageStorageProcessor.Configuration.Size::class.java, PageProcessorSizeAdapter()).create()!!
    /**
     * dispose cancels this job, which also cancels any launched work still pending, such as a
     * license error report.
     */
    private var job: Job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job

    /**
     * Because this runs in the constructor, a detector can be attached before Flutter ever calls
     * getView.
     */
    init {
        initCamera()
    }

    override fun getView(): View {
        return rootView
    }

    /**
     * The previous detector is cleared before the license check. With an invalid license the root
     * stays empty and currentDetector stays null, so later channel calls do nothing and
     * isFlashAvailable answers false.
     */
    private fun attachDetector(arguments: HashMap<String, Any?>) {
        clearPrevDetectorState()

        if (checkLicenseInvalid()) {
            return
        }

        // valueOf throws IllegalArgumentException when detectorType is missing or matches no enum
        // constant.
        currentDetector = when (DetectorType.valueOf(arguments["detectorType"] as? String ?: "")) {
            DetectorType.mrz -> TODO("Mrz scanner is not implemented yet")
            DetectorType.document -> {
                val view = DocumentScannerView(context)
                rootView.addView(view)
                DocumentDetector(view, this, cameraChannel, detectorChannel, galleroSDK, customViewDisplayOwner, creationParams ?: hashMapOf(), gson)
            }
            DetectorType.ehic -> TODO("Health insurance scanner is not implemented yet")
            DetectorType.payform -> TODO("Payform scanner is not implemented yet")
            DetectorType.barcode -> {
                val view = BarcodeScannerView(context)
                // This branch requires the view context to be a MutableContextWrapper whose base
                // context resolves to a lifecycle owner. Otherwise the cast or the !! throws.
                val lifecycleOwner = LifecycleOwnerResolver.getLifecycleOwner((context as MutableContextWrapper).baseContext)!!
                val wrapper = LifecycleOwnerWrapper(context, view, lifecycleOwner)
                rootView.addView(wrapper, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                BarcodeDetector(wrapper, this, cameraChannel, detectorChannel, finderChannel, galleroSDK, customViewDisplayOwner, creationParams ?: hashMapOf(), gson)
            }
            DetectorType.mc -> {
                // The layout is inflated against rootView only for its layout params and then
                // added explicitly. Its root element must be a FrameLayout for the cast below.
                val view = LayoutInflater.from(context).inflate(R.layout.gallero_wrapper, rootView, false)
                rootView.addView(view)
                val layout = view as FrameLayout
                MedicalCertificateDetector(layout, this, cameraChannel, detectorChannel, finderChannel, galleroSDK, customViewDisplayOwner, creationParams ?: hashMapOf(), gson)
            }
        }
        // The detector is attached first, and only then does display listening start.
        currentDetector!!.attach(arguments)
        customViewDisplayOwner.startListening()
    }

    // Reports the license status to the detector channel when the license is not valid.
    private fun checkLicenseInvalid(): Boolean {
        val statusOk = galleroSDK.getLicenseStatus().isValid
        if (!statusOk) {
            launch(returnContext) {
                val licenseStatusJson = galleroSDK.getLicenseStatusJson()
                detectorChannel.invokeMethod("onLicenseError", licenseStatusJson.toString())
            }
        }
        return !statusOk
    }

    /**
     * Views are removed before the old detector is detached, so the root never holds a view of a
     * detector that has already been detached.
     */
    private fun clearPrevDetectorState() {
        rootView.removeAllViews()
        currentDetector?.detach()
        currentDetector = null
    }

    private fun initCamera() {
        cameraChannel.setMethodCallHandler(this)
        // When scannerConfiguration is present, it is treated as a map and attached straight away.
        // A null value inside it fails at the !!.
        creationParams?.checkParam<Any>("scannerConfiguration")?.let {
            @Suppress("UNCHECKED_CAST")
            val configuration = it as HashMap<String, Any?>?
            attachDetector(configuration!!)
        }
    }

    /**
     * Only the camera channel handler is cleared here. The detector and finder channels are left
     * as the detached wrapper leaves them.
     */
    override fun dispose() {
        clearPrevDetectorState()
        job.cancel()
        customViewDisplayOwner.stopListening()
        cameraChannel.setMethodCallHandler(null)
    }

    override fun onFlutterViewAttached(flutterView: View) {
        super.onFlutterViewAttached(flutterView)
    }

    override fun onFlutterViewDetached() {
        super.onFlutterViewDetached()
    }

    /**
     * The detector calls are null-safe, so most branches reply "success" even when no detector is
     * attached.
     */
    override fun onMethodCall(methodCall: MethodCall, result: MethodChannel.Result) {
        when (methodCall.method) {
            "stopPreview" -> {
                customViewDisplayOwner.stopListening()
                result.success("success")
            }
            "resumePreview" -> {
                customViewDisplayOwner.startListening()
                result.success("success")
            }
            "dispose" -> {
                // dispose also stops listening, so this call repeats a stop that dispose performs
                // anyway.
                customViewDisplayOwner.stopListening()
                dispose()
                result.success("success")
            }
            "toggleContinuousFocus" -> {
                currentDetector?.toggleContinuousFocus()
                result.success("success")
            }
            "isFlashAvailable" -> {
                result.success(currentDetector?.isFlashAvailable() ?: false)
            }
            "flashEnabled" -> {
                // A missing or null "enabled" argument is treated as false and turns the flash
                // off.
                val enabled = methodCall.argument<Boolean>("enabled") ?: false
                currentDetector?.flashEnabled(enabled)
                result.success("success")
            }
            else ->  result.notImplemented()
        }
    }
}
