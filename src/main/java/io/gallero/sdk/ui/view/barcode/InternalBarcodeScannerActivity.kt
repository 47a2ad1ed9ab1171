/*
 * Hosts a barcode camera screen: it reads a scanner configuration from the launching intent, wires
 * it into the camera view and confirmation dialog, and turns navigation events from the camera and
 * permission view models into UI actions. A scan or selection stops the preview, waits an optional
 * delay, plays a beep, and only then sets the result intent and finishes. The companion builds the
 * launch intent and the nested result contract parses the returned intent. Both sides must agree
 * on the extra keys: "CUSTOM_CONFIGURATION", "NATIVE_CUSTOM_CONFIGURATION", "rtuResult" and the
 * two path constants.
 */
package io.gallero.sdk.ui.view.barcode

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import quarovel.BarcodeScanResult
import io.gallero.sdk.ui.GalleroActivityResult
import io.gallero.sdk.ui.barcode.R
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeCameraConfigurationHelper
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeScannerConfiguration
import io.gallero.sdk.ui.view.barcode.configuration.json.BarcodeScannerJsonConfiguration
import io.gallero.sdk.ui.view.barcode.configuration.json.BarcodeScannerNativeConfiguration
import io.gallero.sdk.ui.view.barcode.dialog.BarcodeConfirmationDialog
import io.gallero.sdk.ui.view.barcode.dialog.BarcodeConfirmationDialogConfiguration
import io.gallero.sdk.ui.view.barcode.dialog.BarcodeConfirmationDialogInterface
import io.gallero.sdk.ui.view.barcode.dialog.BarcodeDialogFormat
import io.gallero.sdk.ui.view.base.PermissionEvents
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@Suppress("DEPRECATION")
abstract class InternalBarcodeScannerActivity : BaseBarcodeScannerActivity(),
    BarcodeConfirmationDialogInterface {

    /**
     * Assigned in create before applyConfiguration runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var confirmationDialogConfig: BarcodeConfirmationDialogConfiguration

    private val barcodeCameraConfigurationHelper = BarcodeCameraConfigurationHelper()

    /**
     * Passes the view model, camera view and dialog configuration to the helper, which holds the
     * configuration given in create.
     */
    private fun applyConfiguration() {
        barcodeCameraConfigurationHelper.applyConfigurationValue(
            barcodeCameraViewModel = cameraViewModel,
            barcodeCameraView = barcodeCameraView,
            barcodeConfirmationDialogConfiguration = confirmationDialogConfig
        )
    }

    @ColorInt
    private fun getColor(context: Context, @AttrRes colorAttr: Int): Int {
        // Resolves the theme attribute to a resource id at index 0. The styled attributes are
        // recycled in finally even if reading fails, and the color is looked up only after that.
        val typedValue = context.obtainStyledAttributes(intArrayOf(colorAttr))
        val colorRes: Int
        try {
            typedValue.getResourceId(0, 0).also { colorRes = it }
        } finally {
            typedValue.recycle()
        }
        return ContextCompat.getColor(context, colorRes)
    }

    /**
     * Same pattern as getColor, but the attribute's resource id is resolved as a boolean resource.
     */
    private fun Context.getBool(@AttrRes booleanAttr: Int): Boolean {
        val res = resources
        val value = obtainStyledAttributes(intArrayOf(booleanAttr))
        val boolRes: Int
        try {
            value.getResourceId(0, 0).also { boolRes = it }
        } finally {
            value.recycle()
        }
        return res.getBoolean(boolRes)
    }

    override fun provideLayoutId() = R.layout.gallero_sdk_activity_barcode_camera

    override fun create(savedInstanceState: Bundle?) {
        // Unpacks the bundle written by newIntentInternal. The native configuration is read only
        // when the main configuration is present, and may itself be null.
        intent.getBundleExtra("CUSTOM_CONFIGURATION")?.let { bundle ->
            bundle.getParcelable<BarcodeScannerJsonConfiguration>("CUSTOM_CONFIGURATION")?.let {
                val nativeConfiguration = bundle.getParcelable<BarcodeScannerNativeConfiguration>(
                    "NATIVE_CUSTOM_CONFIGURATION"
                )
                barcodeCameraConfigurationHelper.setConfiguration(
                    config = it,
                    nativeConfig = nativeConfiguration
                )
            }
        }

        // The helper already holds the configuration at this point, before the base activity setup
        // runs.
        super.onCreate(savedInstanceState)

        barcodeCameraView = findViewById(R.id.barcodeCameraView)
        // The camera view must be found and initialised before applyConfiguration, which receives
        // it.
        barcodeCameraView.initCameraView(cameraUiSettings)

        // Built from string resources and theme attributes, with confirmation off;
        // applyConfiguration may then change these values through the helper.
        confirmationDialogConfig = BarcodeConfirmationDialogConfiguration(
            resultWithConfirmationEnabled = false,
            title = getString(R.string.barcode_confirmation_dialog_title),
            null,
            confirmButtonTitle = getString(R.string.barcode_confirmation_dialog_confirm),
            retryButtonTitle = getString(R.string.barcode_confirmation_dialog_retry),
            buttonsAccentColor = getColor(this, R.attr.barcode_confirmation_dialog_accent_color),
            isConfirmButtonFilled = getBool(R.attr.barcode_confirmation_dialog_confirm_button_filled),
            filledConfirmButtonTextColor = getColor(this, R.attr.barcode_confirmation_dialog_confirm_button_filled_text_color),
            dialogTextFormat = BarcodeDialogFormat.TYPE_AND_CODE
        )

        applyConfiguration()

        // Both flows feed one handler and are collected in lifecycleScope, so collection stops
        // when the activity is destroyed.
        cameraViewModel.navEvents
            .onEach(::proceedBarcodeNavEvent)
            .launchIn(lifecycleScope)

        permissionViewModel.navEvents
            .onEach(::proceedBarcodeNavEvent)
            .launchIn(lifecycleScope)
    }


    override fun onResume() {
        super.onResume()
        // The beep is only switched on here, never off, so a false flag leaves the beeper's own
        // setting unchanged.
        if (barcodeCameraConfigurationHelper.isPlaySuccessBeep) {
            beeper.setBeepEnabled(true)
        }
    }

    /**
     * Called by the confirmation dialog; rejecting instead restarts scanning through the view
     * model.
     */
    override fun onBarcodeConfirmed(result: BarcodeScanResult) {
        cameraViewModel.onResultConfirmed(result)
    }

    override fun onBarcodeRejected() {
        cameraViewModel.onRestartScanning()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // camera permission request code
            2726 -> permissionViewModel.cameraPermissionChanged()
        }
    }

    /**
     * Path extras are added only when non-null, so parseResult's getStringExtra returns null for
     * them.
     */
    private fun buildResultIntent(
        barcodeScanningResult: BarcodeScanResult,
        barcodeImagePath: String? = null,
        barcodePreviewFramePath: String? = null
    ): Intent {
        return Intent().apply {
            putExtra("rtuResult", barcodeScanningResult)
            if (barcodeImagePath != null) {
                putExtra(SCANNED_BARCODE_IMAGE_PATH_EXTRA, barcodeImagePath)
            }
            if (barcodePreviewFramePath != null) {
                putExtra(SCANNED_BARCODE_PREVIEW_FRAME_PATH_EXTRA, barcodePreviewFramePath)
            }
        }
    }

    private fun returnSuccessResult(
        barcodeScanningResult: BarcodeScanResult,
        barcodeImagePath: String?,
        barcodePreviewFramePath: String?
    ) {
        setResult(RESULT_OK, buildResultIntent(barcodeScanningResult, barcodeImagePath, barcodePreviewFramePath))
    }

    /**
     * The listener is registered before playBeep so the completion is not missed. Setting the
     * result and finishing happen only when the beep-finished callback fires.
     */
    private fun finishWithResult(
        barcodeScanningResult: BarcodeScanResult,
        barcodeImagePath: String? = null,
        barcodePreviewFramePath: String? = null
    ) {
        beeper.setOnBeepFinishedListener {
            returnSuccessResult(barcodeScanningResult, barcodeImagePath, barcodePreviewFramePath)
            finish()
        }
        beeper.playBeep()
    }

    private fun proceedBarcodeNavEvent(event: Event) {
        when (event) {
            is BarcodeNavigationEvents.BarcodeScanned -> {
                // The preview stops first so no further frames are scanned while the delay runs. A
                // null delayAfterScanMs becomes 0, finishing on the next post.
                barcodeCameraView.cameraBinding.barcodeScannerView.viewController.stopPreview()
                barcodeCameraView.postDelayed(
                    { finishWithResult(event.result, event.barcodeImagePath, event.barcodePreviewFramePath) },
                    event.delayAfterScanMs ?: 0L
                )
            }
            is BarcodeNavigationEvents.BarcodesSelected -> {
                barcodeCameraView.cameraBinding.barcodeScannerView.viewController.stopPreview()
                barcodeCameraView.postDelayed(
                    { finishWithResult(BarcodeScanResult(event.selected)) },
                    if (event.automaticSelection) event.delayAfterScanMs ?: 0L else 0L
                )
            }
            is BarcodeNavigationEvents.ShowConfirmationDialog -> showConfirmationDialog(event.result)
            CommonNavigationEvent.Cancel -> cancel()
            CommonNavigationEvent.InvalidLicense -> cancelWithInvalidLicense()
            BarcodeNavigationEvents.SnappingTimeOut -> onSnappingTimeout()
            PermissionEvents.RequestCameraPermission -> tryAskCameraPermission()
            PermissionEvents.ShowCameraPermissionSetting -> activateCameraPermission()
        }
    }

    private fun showConfirmationDialog(result: BarcodeScanResult) {
        // Events may arrive off the main thread. The view model is told a confirmation is pending
        // before the dialog fragment is shown.
        runOnUiThread {
            cameraViewModel.onResultConfirmationPending()
            BarcodeConfirmationDialog.newInstance(confirmationDialogConfig, result)
                .show(supportFragmentManager, CONFIRMATION_DIALOG_TAG)
        }
    }

    companion object {

        /**
         * Public keys shared by buildResultIntent and parseResult.
         */
        const val SCANNED_BARCODE_IMAGE_PATH_EXTRA = "scannedBarcodeImagePath"
        const val SCANNED_BARCODE_PREVIEW_FRAME_PATH_EXTRA = "scannedBarcodePreviewFramePath"

        private const val CONFIRMATION_DIALOG_TAG = "BarcodeConfirmationFragmentTAG"

        /**
         * The configuration is nested in a Bundle stored under the same key that create reads with
         * getBundleExtra.
         */
        @JvmStatic
        fun <A> newIntentInternal(
            context: Context,
            activityClass: Class<A>,
            scannerConfiguration: BarcodeScannerConfiguration
        ): Intent {
            return Intent(context, activityClass).apply {
                putExtra(
                    "CUSTOM_CONFIGURATION",
                    Bundle().apply {
                        putParcelable("CUSTOM_CONFIGURATION", scannerConfiguration.params)
                        putParcelable(
                            "NATIVE_CUSTOM_CONFIGURATION",
                            scannerConfiguration.nativeParams
                        )
                    }
                )
            }
        }
    }

    /**
     * Adds the two optional file paths to the scan result returned to the caller.
     */
    interface InternalResult :
        GalleroActivityResult<BarcodeScanResult>,
        AutoCancellableResult {
        val barcodeImagePath: String?
        val barcodePreviewFramePath: String?
    }

    /**
     * Launches activityClass with the configuration as input. Subclasses decide how the parsed
     * fields become their result type.
     */
    abstract class InternalResultContract<R : InternalResult>(
        private val activityClass: Class<*>,
    ) : ActivityResultContract<BarcodeScannerConfiguration, R?>() {

        override fun createIntent(context: Context, input: BarcodeScannerConfiguration): Intent {
            return newIntentInternal(context, activityClass, input)
        }

        abstract fun instantiateResult(
            resultCode: Int,
            result: BarcodeScanResult?,
            isLicenseInvalid: Boolean,
            isSdkNotInitialized: Boolean,
            isAutoCancelledByTimeout: Boolean,
            barcodeImagePath: String?,
            barcodePreviewFramePath: String?
        ): R?

        override fun parseResult(resultCode: Int, intent: Intent?): R? {
            // A result is read only for RESULT_OK with an intent; any other code or a missing
            // intent yields null.
            val result = if (resultCode == Activity.RESULT_OK && intent != null) {
                intent.getParcelableExtra<BarcodeScanResult>("rtuResult")!!
            } else {
                null
            }

            val isLicenseInvalid = resultCode == 501
            val sdkIsNotInitialized = resultCode == 502
            // True only for RESULT_CANCELED with the timeout extra set to true. A null intent
            // gives false through the elvis default.
            val isAutoCancelledByTimeout =
                resultCode == Activity.RESULT_CANCELED && intent?.getBooleanExtra(
                    "CANCELLATION_REASON_TIMEOUT",
                    false
                ) ?: false

            return instantiateResult(
                resultCode,
                result,
                isLicenseInvalid,
                sdkIsNotInitialized,
                isAutoCancelledByTimeout,
                intent?.getStringExtra(SCANNED_BARCODE_IMAGE_PATH_EXTRA),
                intent?.getStringExtra(SCANNED_BARCODE_PREVIEW_FRAME_PATH_EXTRA)
            )
        }
    }
}
