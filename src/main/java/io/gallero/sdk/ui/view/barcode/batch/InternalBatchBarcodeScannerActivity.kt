/*
 * Runs a camera that keeps scanning after each detection and shows every barcode found in a list,
 * then returns them as one result. newIntentInternal packs the configuration into a nested Bundle,
 * and create unpacks it into the configuration helper before the views are set up. Events from the
 * list, camera and permission view models are collected in lifecycleScope and routed to two
 * handlers. One of those handlers ends the activity with a RESULT_OK intent.
 * InternalResultContract reads that intent, or an error result code, back into a result object.
 */
package io.gallero.sdk.ui.view.barcode.batch

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import quarovel.BarcodeItem2
import quarovel.BarcodeScanResult
import io.gallero.sdk.ui.GalleroActivityResult
import io.gallero.sdk.ui.barcode.R
import io.gallero.sdk.ui.camera.FinderOverlayView
import io.gallero.sdk.ui.camera.setViewAsBottomSafeArea
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.barcode.BarcodeNavigationEvents
import io.gallero.sdk.ui.view.barcode.BaseBarcodeScannerActivity
import io.gallero.sdk.ui.view.barcode.BatchBarcodeNavEvent
import io.gallero.sdk.ui.view.barcode.batch.configuration.BatchBarcodeCameraConfigurationHelper
import io.gallero.sdk.ui.view.barcode.batch.configuration.BatchBarcodeScannerConfiguration
import io.gallero.sdk.ui.view.barcode.batch.configuration.json.BatchBarcodeScannerJsonConfiguration
import io.gallero.sdk.ui.view.barcode.batch.configuration.json.BatchBarcodeScannerNativeConfiguration
import io.gallero.sdk.ui.view.base.PermissionEvents
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

abstract class InternalBatchBarcodeScannerActivity : BaseBarcodeScannerActivity() {

    private lateinit var batchBarcodeListView: BatchBarcodeListView
    /**
     * Holds the configuration that create passes to setConfiguration, and later pushes it onto the
     * views in applyConfiguration, so setConfiguration has to run first.
     */
    private val batchBarcodeCameraConfigurationHelper = BatchBarcodeCameraConfigurationHelper()
    /**
     * Created lazily through the factory on first access, and kept across configuration changes
     * like any activity-scoped ViewModel.
     */
    private val batchBarcodeListViewModel: BatchBarcodeListViewModel by viewModels { factory }

    companion object {
        /**
         * Zero means no waiting period between successful detections, so barcodes can be reported
         * one after another in batch mode.
         */
        private const val BATCH_BARCODE_DEFAULT_DETECTION_INTERVAL = 0L
        const val DISABLED_SUBMIT_ALPHA = 100
        /**
         * Name of a top-level intent extra that is set only when the native configuration has a
         * formatted data mapper.
         */
        const val FORMATTED_DATA_MAPPER = "FORMATTED_DATA_MAPPER"

        /**
         * JvmStatic makes this callable as a static method from Java.
         */
        @JvmStatic
        fun <A> newIntentInternal(
            context: Context,
            activityClass: Class<A>,
            scannerConfiguration: BatchBarcodeScannerConfiguration
        ): Intent {
            val _intent = Intent(context, activityClass)

            val customConfigBundle = Bundle()
            // Both parcelables go into one Bundle, which is itself stored under the same key name,
            // and create reads them back in that nested form.
            customConfigBundle.putParcelable("CUSTOM_CONFIGURATION", scannerConfiguration.params)
            customConfigBundle.putParcelable("NATIVE_CUSTOM_CONFIGURATION", scannerConfiguration.nativeParams)
            val formatttedDataMapper = scannerConfiguration.nativeParams.formattedDataMapper
            // A null mapper leaves the extra absent instead of storing null.
            if (formatttedDataMapper != null) {
                _intent.putExtra(FORMATTED_DATA_MAPPER, formatttedDataMapper)
            }
            _intent.putExtra("CUSTOM_CONFIGURATION", customConfigBundle)
            return _intent
        }
    }

    override fun provideLayoutId(): Int = R.layout.gallero_sdk_activity_batch_barcode_camera

    override fun create(savedInstanceState: Bundle?) {
        // If the bundle or the JSON configuration is missing, the helper is never configured. The
        // native configuration may still be null when the JSON one exists.
        intent.getBundleExtra("CUSTOM_CONFIGURATION")?.let { customConfig ->
            customConfig.getParcelable<BatchBarcodeScannerJsonConfiguration>("CUSTOM_CONFIGURATION")?.let { jsonConfig ->
                val nativeConfig = customConfig.getParcelable<BatchBarcodeScannerNativeConfiguration>("NATIVE_CUSTOM_CONFIGURATION")
                batchBarcodeCameraConfigurationHelper.setConfiguration(jsonConfig, nativeConfig)
            }
        }

        super.onCreate(savedInstanceState)

        // These view lookups come after super.onCreate.
        barcodeCameraView = findViewById(R.id.barcodeCameraView)
        batchBarcodeListView = findViewById(R.id.batchBarcodeListView)
        // The camera view is initialised before applyConfiguration so the configured values land
        // on a ready view.
        barcodeCameraView.initCameraView(cameraUiSettings)
        val finderOverlayView = findViewById<FinderOverlayView>(R.id.finder_overlay)
        // Marks the list's bottom sheet as the bottom safe area of the finder overlay.
        finderOverlayView.setViewAsBottomSafeArea(batchBarcodeListView.listBinding.batchBarcodeBottomSheet)
        applyConfiguration()

        // Keeps the camera running after a successful scan so more barcodes can be collected in
        // one session.
        cameraViewModel.setAutoStopOnSuccess(false)
        barcodeCameraView.setBarcodeHighlightedDelegate(batchBarcodeListViewModel.highlightDelegate)
        batchBarcodeListView.attachViewModel(batchBarcodeListViewModel)
        // All three collections end when the lifecycle scope is cancelled at destroy.
        batchBarcodeListViewModel.navEvents
            .onEach(this::proceedBatchBarcodeNavEvent)
            .launchIn(lifecycleScope)

        cameraViewModel.navEvents
            .onEach(this::proceedBarcodeNavEvent)
            .launchIn(lifecycleScope)

        // Permission events share the camera's handler, which covers the permission cases.
        permissionViewModel.navEvents
            .onEach(this::proceedBarcodeNavEvent)
            .launchIn(lifecycleScope)
    }

    override fun finishCurrentState() {
        super.finishCurrentState()
        // Also lets the list view model reset its own state after the base state is finished.
        batchBarcodeListViewModel.onFinishCurrentState()
    }

    override fun onBackPressed() {
        // The list view handles back first, for example to close its own UI. The activity only
        // goes back when that call returns false.
        if (!batchBarcodeListView.onBackPressed()) super.onBackPressed()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 2726 is the camera permission request code
        if (requestCode == 2726) {
            // Tells the permission view model to react to the new camera permission state.
            permissionViewModel.cameraPermissionChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        // Only turns beeping on when the configuration asks for it. Nothing here turns it off.
        if (batchBarcodeCameraConfigurationHelper.isPlaySuccessBeep) beeper.setBeepEnabled(true)
    }

    private fun applyConfiguration() {
        // Defaults run before the helper, so configured values can replace the zero detection
        // interval.
        applyDefaultConfiguration()
        batchBarcodeCameraConfigurationHelper.applyConfigurationValue(
            barcodeCameraView, cameraViewModel, batchBarcodeListViewModel, batchBarcodeListView, this,
        )
    }

    private fun applyDefaultConfiguration() {
        barcodeCameraView.setSuccessfulDetectionInterval(BATCH_BARCODE_DEFAULT_DETECTION_INTERVAL)
    }

    private fun buildResultIntent(barcodes: List<BarcodeItem2>): Intent {
        val resultIntent = Intent()
        val result = BarcodeScanResult(barcodes)
        // The key "rtuResult" must match the one parseResult reads.
        resultIntent.putExtra("rtuResult", result)
        return resultIntent
    }

    private fun finishWithResult(barcodes: List<BarcodeItem2>) {
        val result = buildResultIntent(barcodes)
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    /**
     * Plain scan events are ignored. Only selections reach the list view model, together with the
     * flag that says whether the selection was automatic.
     */
    private fun proceedBarcodeNavEvent(event: Event) = when (event) {
        is BarcodeNavigationEvents.BarcodeScanned -> {}
        is BarcodeNavigationEvents.BarcodesSelected -> {
            batchBarcodeListViewModel.onBarcodeSelected(event.selected, event.automaticSelection)
        }
        is CommonNavigationEvent.Cancel -> onCancelScanning()
        is CommonNavigationEvent.InvalidLicense -> onCancelScanningLicenseInvalid()
        is PermissionEvents.RequestCameraPermission -> tryAskCameraPermission()
        is PermissionEvents.ShowCameraPermissionSetting -> activateCameraPermission()
        is BarcodeNavigationEvents.SnappingTimeOut -> onSnappingTimeout()
        else -> {}
    }
    private fun proceedBatchBarcodeNavEvent(event: Event) = when (event) {
        is BatchBarcodeNavEvent.BarcodesScanFinished -> {
            // Ends the activity with RESULT_OK and the collected barcodes.
            finishWithResult(event.barcodes)
        }
        is BatchBarcodeNavEvent.NewBarcodesProcessed -> beeper.playBeep()
        else -> { }
    }

    /**
     * Combines the scan result with the auto-cancel information from the base activity.
     */
    interface InternalResult : GalleroActivityResult<BarcodeScanResult>, BaseBarcodeScannerActivity.AutoCancellableResult

    abstract class InternalResultContract<R : InternalResult>(
        private val activityClass: Class<*>
    ) : ActivityResultContract<BatchBarcodeScannerConfiguration, R>() {

        override fun createIntent(context: Context, input: BatchBarcodeScannerConfiguration): Intent {
            return newIntentInternal(context, activityClass, input)
        }

        /**
         * Subclasses build their concrete result type from the decoded values.
         */
        abstract fun instantiateResult(
            resultCode: Int, result: BarcodeScanResult?, isLicenseInvalid: Boolean,
            sdkIsNotInitialized: Boolean, isAutoCancelledByTimeout: Boolean,
        ): R

        override fun parseResult(resultCode: Int, intent: Intent?): R {
            // For RESULT_OK with an intent, the barcodes are read from "rtuResult". Every other
            // case yields a null result.
            val result: BarcodeScanResult? = if (resultCode == RESULT_OK && intent != null) {
                intent.getParcelableExtra<BarcodeScanResult>("rtuResult")!!
            } else null

            // 501: license invalid, 502: SDK not initialized
            return instantiateResult(
                resultCode,
                result,
                resultCode == 501,
                resultCode == 502,
                intent?.getBooleanExtra("CANCELLATION_REASON_TIMEOUT", false) == true
            )
        }
    }
}
