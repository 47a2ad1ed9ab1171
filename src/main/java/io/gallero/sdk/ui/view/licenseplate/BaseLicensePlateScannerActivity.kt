/*
 * Hosts the license plate camera screen and returns a confirmed plate to the caller. create reads
 * an optional configuration bundle, inflates the layout, builds the confirmation dialog settings
 * from strings and theme attributes, applies the configuration, and then attaches both view models
 * to the camera view. Navigation events from both view models are collected on lifecycleScope and
 * routed through handleNavigation. A scanned plate opens a confirmation dialog: confirming sets
 * RESULT_OK and finishes the activity, while rejecting restarts scanning. The camera permission
 * state is copied into viewModel.cameraOpened.
 */
package io.gallero.sdk.ui.view.licenseplate

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.licenseplate.LicensePlateScanner
import io.gallero.sdk.ui.licenseplate.R
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.PermissionEvents
import io.gallero.sdk.ui.view.base.PermissionViewModel
import io.gallero.sdk.ui.view.licenseplate.configuration.LicensePlateScannerConfigurationHelper
import io.gallero.sdk.ui.view.licenseplate.configuration.json.LicensePlateScannerJsonConfiguration
import io.gallero.sdk.ui.view.licenseplate.configuration.json.LicensePlateScannerNativeConfiguration
import io.gallero.sdk.ui.view.licenseplate.dialog.LicensePlateConfirmationDialog
import io.gallero.sdk.ui.view.licenseplate.dialog.LicensePlateConfirmationDialogInterface
import io.gallero.sdk.ui.view.licenseplate.dialog.LicensePlateDialogConfig
import io.gallero.sdk.ui.view.licenseplate.entity.LicensePlateScannerResult
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

abstract class BaseLicensePlateScannerActivity : NFBaseActivity(), LicensePlateConfirmationDialogInterface {

    /**
     * Both viewModels delegates call this factory lazily on first access, so it must be assigned
     * before create first reads viewModel or permissionViewModel.
     */
    lateinit var factory: ViewModelProvider.Factory
    private val viewModel: LicensePlateScannerCameraViewModel by viewModels { factory }
    private val permissionViewModel: PermissionViewModel by viewModels { factory }
    private lateinit var licensePlateCameraView: LicensePlateCameraView
    /**
     * Assigned in create from resources and theme attributes. It is then read both by
     * applyConfiguration and by each confirmation dialog created in processScannedResult.
     */
    private lateinit var confirmationDialogConfig: LicensePlateDialogConfig
    private val configurationHelper = LicensePlateScannerConfigurationHelper()

    /**
     * Needs both licensePlateCameraView and confirmationDialogConfig to be initialised, so create
     * calls it only after assigning them.
     */
    private fun applyConfiguration(scanner: LicensePlateScanner) {
        configurationHelper.applyConfigurationValue(
            viewModel,
            licensePlateCameraView,
            scanner,
            confirmationDialogConfig,
            this,
        )
    }

    /**
     * The caller reads the result back from this Intent under the "rtuResult" key.
     */
    private fun buildResultIntent(rtuResult: LicensePlateScannerResult) = Intent().apply {
        putExtra("rtuResult", rtuResult)
    }

    /**
     * Resolves the theme attribute to a resource id and reads that boolean resource. If the
     * attribute is missing or is not a reference, the id is 0 and getBoolean throws
     * Resources.NotFoundException.
     */
    private fun getBool(context: Context, @AttrRes attrRes: Int): Boolean {
        val resources = context.resources
        val typedArray = context.obtainStyledAttributes(intArrayOf(attrRes))
        val resourcesId = try {
            typedArray.getResourceId(0, 0)
        } finally {
            typedArray.recycle()
        }
        return resources.getBoolean(resourcesId)
    }

    /**
     * Works like getBool but for a color resource. An unresolved attribute gives id 0, which
     * ContextCompat.getColor rejects.
     */
    private fun getColor(context: Context, @AttrRes attrRes: Int): Int {
        val typedArray = context.obtainStyledAttributes(intArrayOf(attrRes))
        val resourcesId = try {
            typedArray.getResourceId(0, 0)
        } finally {
            typedArray.recycle()
        }
        return ContextCompat.getColor(context, resourcesId)
    }

    /**
     * Handles events from both view models in one place. An event of any other type matches no
     * branch and is ignored.
     */
    private fun handleNavigation(event: Event) {
        when (event) {
            is CommonNavigationEvent.Cancel -> cancel()
            is CommonNavigationEvent.InvalidLicense -> cancelWithInvalidLicense()
            is LicensePlateNavigationEvent.LicensePlateScanned -> processScannedResult(event.rtuResult)
            is PermissionEvents.RequestCameraPermission -> tryAskCameraPermission()
            is PermissionEvents.ShowCameraPermissionSetting -> activateCameraPermission()
        }
    }

    private fun processScannedResult(rtuResult: LicensePlateScannerResult) {
        runOnUiThread {
            // Marks the confirmation as pending before the dialog is added under
            // CONFIRMATION_DIALOG_TAG.
            viewModel.onResultConfirmationPending()
            LicensePlateConfirmationDialog.newInstance(confirmationDialogConfig, rtuResult)
                .show(supportFragmentManager, CONFIRMATION_DIALOG_TAG)
        }
    }

    /**
     * The custom configuration must reach the helper before applyConfiguration runs later in this
     * method.
     */
    override fun create(savedInstanceState: Bundle?) {

        // read configuration if provided
        intent.getBundleExtra("CUSTOM_CONFIGURATION")?.let { bundle ->
            val jsonConfig: LicensePlateScannerJsonConfiguration? =
                bundle.getParcelable("CUSTOM_CONFIGURATION")
            // The native configuration is read only when a JSON configuration is present. Without
            // a JSON configuration, setConfiguration is never called.
            if (jsonConfig != null) {
                val nativeConfig: LicensePlateScannerNativeConfiguration? =
                    bundle.getParcelable("NATIVE_CUSTOM_CONFIGURATION")
                configurationHelper.setConfiguration(
                    jsonConfig,
                    nativeConfig,
                )
            }
        }

        setContentView(R.layout.gallero_sdk_activity_license_plate_camera)
        super.onCreate(savedInstanceState)
        viewModel.navEvents.onEach {
            handleNavigation(it)
        }.launchIn(lifecycleScope)
        permissionViewModel.navEvents.onEach {
            handleNavigation(it)
        }.launchIn(lifecycleScope)
        // Each emitted permission value, granted or not, is written into the camera view model's
        // cameraOpened.
        permissionViewModel.cameraPermissionGranted.onEach { viewModel.cameraOpened.value = it }.launchIn(lifecycleScope)
        // The non-null assertion throws if the layout has no view with this id.
        licensePlateCameraView = findViewById<LicensePlateCameraView>(R.id.licensePlateCameraView)!!

        licensePlateCameraView.initCameraView(cameraUiSettings)
        val title = getString(R.string.license_plate_confirmation_dialog_title)
        val message = getString(R.string.license_plate_confirmation_dialog_message)
        val confirmBtn = getString(R.string.license_plate_confirmation_dialog_confirm)
        val declineBtn = getString(R.string.license_plate_confirmation_dialog_retry)
        val accentColor = getColor(this, R.attr.license_plate_confirmation_dialog_accent_color)
        val confirmButtonFilled = getBool(this, R.attr.license_plate_confirmation_dialog_confirm_button_filled)
        val confirmButtonFilledTextColor =
            getColor(this, R.attr.license_plate_confirmation_dialog_confirm_button_filled_text_color)
        confirmationDialogConfig = LicensePlateDialogConfig(
            title,
            message,
            confirmBtn,
            declineBtn,
            accentColor,
            confirmButtonFilled,
            confirmButtonFilledTextColor,
        )
        // Runs after the view lookup and the dialog config exist, and before the view models are
        // attached to the view.
        applyConfiguration(viewModel.scanner)
        licensePlateCameraView.attachViewModel(viewModel)
        licensePlateCameraView.attachPermissionViewModel(permissionViewModel)
    }

    /**
     * The confirmed result goes back to the caller with RESULT_OK and the screen closes.
     */
    override fun onLicensePlateConfirmed(result: LicensePlateScannerResult) {
        setResult(Activity.RESULT_OK, buildResultIntent(result))
        finish()
    }

    /**
     * A rejection keeps the screen open and resumes scanning.
     */
    override fun onLicensePlateRejected() {
        viewModel.onRestartScanning()
    }

    /**
     * The view model is paused before the superclass pause runs.
     */
    override fun onPause() {
        viewModel.pause()
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only this request code triggers a permission re-check. Any other code is handled by the
        // superclass alone.
        if (requestCode == 2726) {
            permissionViewModel.cameraPermissionChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        // The permission is re-checked on every resume, so a change made while the screen was in
        // the background is picked up here.
        permissionViewModel.checkPermission()
    }

    private companion object {

        private const val CONFIRMATION_DIALOG_TAG: String = "LicensePlateConfirmationFragmentTAG"
    }
}
