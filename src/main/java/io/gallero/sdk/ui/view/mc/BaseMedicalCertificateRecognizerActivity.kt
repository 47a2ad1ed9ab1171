/*
 * Hosts the camera screen that scans a medical certificate and returns the result to the caller
 * through setResult. On create, it reads an optional configuration from the intent, inflates the
 * layout and subscribes to the flows of two view models. Navigation events from either model go
 * through handleNavigation; a scanned result finishes the activity with RESULT_OK, while other
 * events cancel it or handle camera permission. The error dialog config and hint strings must be
 * filled in before applyConfiguration runs, and both view models are attached to the camera view
 * last.
 */
package io.gallero.sdk.ui.view.mc

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import io.gallero.sdk.ui.mc.R
import io.gallero.sdk.ui.result.ResultWrapper
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.PermissionEvents
import io.gallero.sdk.ui.view.base.PermissionViewModel
import io.gallero.sdk.ui.view.mc.configuration.MedicalCertificateRecognizerConfigurationHelper
import io.gallero.sdk.ui.view.mc.configuration.MedicalCertificateUserGuidanceStrings
import io.gallero.sdk.ui.view.mc.configuration.json.MedicalCertificateRecognizerJsonConfiguration
import io.gallero.sdk.ui.view.mc.configuration.json.MedicalCertificateScannerNativeConfiguration
import io.gallero.sdk.ui.view.mc.dialog.MedicalCertificateErrorDialog
import io.gallero.sdk.ui.view.mc.dialog.MedicalCertificateErrorDialogConfig
import io.gallero.sdk.ui.view.mc.dialog.MedicalCertificateErrorDialogInterface
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import io.gallero.sdk.mcrecognizer.entity.MedicalCertificateRecognizerResult as RtuResult
import brariren.MedicalCertificateScanner
import snapping.SnappingCallback

/**
 * This is base activity class which is responsible about the whole Medical Certificate recognition process flow.
 * Based on this activity class you can build your very own recognition activity class as well.
 *
 * Starting the base activity class should happen using a normal android startActivityForResult() call
 * from your hosting activity.
 */
@Suppress("Detekt.TooManyFunctions")
abstract class BaseMedicalCertificateRecognizerActivity : NFBaseActivity(), MedicalCertificateErrorDialogInterface {

    private lateinit var mcCameraView: MedicalCertificateCameraView
    private var medicalCertificateErrorDialog: MedicalCertificateErrorDialog? = null

    private val configurationHelper = MedicalCertificateRecognizerConfigurationHelper()
    private lateinit var medicalCertificateErrorDialogConfig: MedicalCertificateErrorDialogConfig

    /**
     * Created lazily by viewModels on first access, which happens inside create, so factory must
     * already be assigned by then.
     */
    private val viewModel: MedicalCertificateCameraViewModel by viewModels { factory }

    private val permissionViewModel: PermissionViewModel by viewModels { factory }


    /**
     * Used by both viewModels delegates; it must be set before create runs, or the first access
     * throws UninitializedPropertyAccessException.
     */
    lateinit var factory: ViewModelProvider.Factory

    override fun create(savedInstanceState: Bundle?) {
        // The configuration is applied only when the bundle holds a JSON configuration; the native
        // configuration is optional and may be passed as null.
        val bundle = intent.getBundleExtra("CUSTOM_CONFIGURATION")
        if (bundle != null) {
            val jsonConfig =
                bundle.getParcelable<MedicalCertificateRecognizerJsonConfiguration>("CUSTOM_CONFIGURATION")
            jsonConfig?.let {
                val nativeCfg = bundle.getParcelable<MedicalCertificateScannerNativeConfiguration?>("NATIVE_CUSTOM_CONFIGURATION")
                configurationHelper.setConfiguration(jsonConfig, nativeCfg)
            }
        }

        setContentView(R.layout.gallero_sdk_activity_mc_camera)
        super.onCreate(savedInstanceState)
        // Collected in lifecycleScope, so each subscription stops when the activity is destroyed.
        viewModel.navEvents.onEach { handleNavigation(it) }
            .launchIn(lifecycleScope)

        permissionViewModel.navEvents.onEach { handleNavigation(it) }.launchIn(lifecycleScope)

        // The camera is treated as open exactly when permission is granted, so losing permission
        // also closes it.
        this.permissionViewModel.cameraPermissionGranted.onEach { granted ->
            this.viewModel.cameraOpened.value = granted
        }.launchIn(lifecycleScope)

        viewModel.showErrorDialog.onEach { showError ->
            if (showError) {
                // Stops a second dialog from being stacked while one is already showing.
                if (medicalCertificateErrorDialog?.isVisible == true) {
                    return@onEach
                }

                medicalCertificateErrorDialog =
                    MedicalCertificateErrorDialog.newInstance(medicalCertificateErrorDialogConfig)
                medicalCertificateErrorDialog?.show(supportFragmentManager, "ErrorDialog")
            } else {
                // Clearing the reference lets the next true value create a fresh dialog.
                medicalCertificateErrorDialog?.dismiss()
                medicalCertificateErrorDialog = null
            }
        }.launchIn(lifecycleScope)

        mcCameraView = this.findViewById(R.id.mcCameraView)

        mcCameraView.initCameraView(cameraUiSettings)
        mcCameraView.snappingCallback = object : SnappingCallback {
            // Only tells the view model that an auto snap happened and always returns false; the
            // view model handles the snap itself.
            override fun onAutoSnapping(): Boolean {
                this@BaseMedicalCertificateRecognizerActivity.viewModel.onSnapping()
                return false
            }
        }

        // Must run before applyConfiguration, because it assigns the lateinit
        // medicalCertificateErrorDialogConfig that applyConfiguration passes on. Reversing the
        // order would throw.
        readDefaultValues()
        applyConfiguration(viewModel.scanner)

        // Attached after configuration, so the view renders state that has already been
        // configured.
        mcCameraView.attachViewModel(viewModel)
        mcCameraView.attachPermissionViewModel(permissionViewModel)
    }

    private fun applyConfiguration(scanner: MedicalCertificateScanner) {
        configurationHelper.applyConfigurationValue(
            viewModel = viewModel,
            view = mcCameraView,
            medicalCertificateRecognizer = scanner,
            context = this,
            medicalCertificateErrorDialogConfig = medicalCertificateErrorDialogConfig
        )

    }

    private fun handleNavigation(event: Event) {
        // The when is used as a statement, so any other event type is silently ignored.
        when (event) {
            is CommonNavigationEvent.Cancel -> cancel()
            is CommonNavigationEvent.InvalidLicense -> cancelWithInvalidLicense()
            is MedicalCertificateNavigationEvent.MedicalCertificateScanned -> processScannedResult(
                event.rtuResult
            )

            is PermissionEvents.RequestCameraPermission -> tryAskCameraPermission()
            is PermissionEvents.ShowCameraPermissionSetting -> activateCameraPermission()
        }
    }

    /**
     * The caller reads the wrapped result from the "rtuResult" extra of the returned intent.
     */
    private fun processScannedResult(wrapper: ResultWrapper<RtuResult>) {
        val intent = Intent().apply {
            putExtra("rtuResult", wrapper)
        }
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun readDefaultValues() {
        // Built from string resources. The config passed to the configuration helper, and later to
        // the error dialog, starts from these values.
        val errorDialogConfig = MedicalCertificateErrorDialogConfig(
            getString(R.string.gallero_sdk_mc_error_title),
            getString(R.string.gallero_sdk_mc_error_message),
            getString(R.string.gallero_sdk_mc_error_button),
            -16777216,
            false,
            -1
        )
        medicalCertificateErrorDialogConfig = errorDialogConfig

        // Gives the view model the hint texts for each scanning phase, taken from string
        // resources.
        val hintValues = MedicalCertificateUserGuidanceStrings(
            startScanning = getString(R.string.gallero_sdk_mc_start_scanning),
            scanning = getString(R.string.gallero_sdk_mc_scanning),
            processing = getString(R.string.gallero_sdk_mc_processing),
            capturing = getString(R.string.gallero_sdk_mc_capturing)
        )
        viewModel.hintValues = hintValues
    }


    override fun onPause() {
        // Pauses the view model before the base class pause runs.
        viewModel.pause()
        super.onPause()
    }

    /**
     * Called from the error dialog: resets the scan in the view model, then checks permission
     * again so the camera can reopen.
     */
    override fun onRetry() {
        viewModel.onRetryClicked()
        permissionViewModel.checkPermission()
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // request code of the camera permission request
        if (requestCode == 2726) {
            // Lets the permission model re-read the camera permission state, which flows back into
            // cameraOpened.
            permissionViewModel.cameraPermissionChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a permission granted in system settings is picked up when the
        // user returns.
        permissionViewModel.checkPermission()
    }
}
