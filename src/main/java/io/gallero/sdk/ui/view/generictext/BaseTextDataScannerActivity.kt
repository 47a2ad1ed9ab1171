/*
 * Activity that hosts the text data camera and returns one scanned step to its caller. In create
 * it reads an optional configuration from the intent and inflates the camera view. It then starts
 * collecting the permission and scanner flows in lifecycleScope and applies the configuration to
 * the scanner view model. Navigation events from both view models go to handleNavigation, which
 * cancels, asks for camera permission or finishes with RESULT_OK. If the view model is still
 * uninitialized after configuration, the activity finishes at once without attaching the view
 * models to the camera view.
 */
package io.gallero.sdk.ui.view.generictext

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import io.gallero.sdk.ui.generictext.databinding.GalleroSdkActivityGenericTextCameraBinding
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.PermissionEvents
import io.gallero.sdk.ui.view.base.PermissionViewModel
import io.gallero.sdk.ui.view.generictext.configuration.TextDataScannerConfigurationHelper
import io.gallero.sdk.ui.view.generictext.configuration.json.TextDataScannerJsonConfiguration
import io.gallero.sdk.ui.view.generictext.configuration.json.TextDataScannerNativeConfiguration
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerStepResult
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import logging.AppLogger

abstract class BaseTextDataScannerActivity : NFBaseActivity() {
    /**
     * Must be assigned before viewModel or permissionViewModel is first read, because both lazy
     * delegates call this factory on first access.
     */
    lateinit var factory: ViewModelProvider.Factory

    internal val viewModel: TextDataScannerCameraViewModel by viewModels(factoryProducer = ::factory)

    private val permissionViewModel: PermissionViewModel by viewModels(factoryProducer = ::factory)
    private val configurationHelper = TextDataScannerConfigurationHelper()

    private lateinit var binding: GalleroSdkActivityGenericTextCameraBinding
    private lateinit var genericTextCameraView: TextDataCameraView

    private fun applyConfiguration(viewModel: TextDataScannerCameraViewModel) {
        configurationHelper.applyConfigurationValue(viewModel, genericTextCameraView, viewModel.scanner, this)
    }

    private fun buildResultIntent(stepResult: TextDataScannerStepResult): Intent {
        // The step result goes out as a one-element Parcelable array under RESULT_DOCUMENT.
        return Intent().apply { putExtra(RESULT_DOCUMENT, arrayOf<Parcelable>(stepResult)) }
    }

    /**
     * Event types not listed fall through to Unit and are ignored.
     */
    private fun handleNavigation(event: Event) = when (event) {
        is CommonNavigationEvent.Cancel -> cancel()
        is CommonNavigationEvent.InvalidLicense -> cancelWithInvalidLicense()
        is TextDataScannerNavigationEvent.TextDataScannerStepScanned -> finishWithResult(event.stepResult)
        is PermissionEvents.RequestCameraPermission -> tryAskCameraPermission()
        is PermissionEvents.ShowCameraPermissionSetting -> activateCameraPermission()
        else -> Unit
    }

    override fun create(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The outer key is looked up in the intent and the inner key in the bundle, so they do not
        // clash even though both hold "CUSTOM_CONFIGURATION". The helper is only configured when a
        // JSON configuration is present. The native configuration may still be null.
        intent.getBundleExtra(CUSTOM_CONFIGURATION_BUNDLE)?.let { bundle ->
            bundle.getParcelable<TextDataScannerJsonConfiguration>(CUSTOM_CONFIGURATION)
                ?.let { parcelableConfig ->
                    val nativeConfig =
                        bundle.getParcelable<TextDataScannerNativeConfiguration>(CUSTOM_NATIVE_CONFIGURATION)
                    configurationHelper.setConfiguration(parcelableConfig, nativeConfig)
                }
        }

        binding = GalleroSdkActivityGenericTextCameraBinding.inflate(layoutInflater)
        genericTextCameraView = binding.genericTextCameraView
        genericTextCameraView.initCameraView(cameraUiSettings)
        setContentView(binding.root)

        // The permission state is mirrored into cameraOpened, so the camera is only marked open
        // while permission is granted.
        permissionViewModel.cameraPermissionGranted
            .onEach {
                viewModel.cameraOpened.value = it
            }
            .launchIn(lifecycleScope)

        viewModel.navEvents
            .onEach(::handleNavigation)
            .launchIn(lifecycleScope)

        permissionViewModel.navEvents
            .onEach(::handleNavigation)
            .launchIn(lifecycleScope)

        // Runs after the configuration is stored and the camera view exists, because the helper
        // needs both the view and the scanner.
        applyConfiguration(viewModel)

        // Nothing has been attached to the camera view yet, so returning here leaves the activity
        // without a result intent.
        if (!viewModel.isInitialized) {
            AppLogger.logger.logWarning(TAG, "TextData scanning was not initialized: steps are empty!")
            finish()
            return
        }

        genericTextCameraView.attachViewModel(viewModel)
        genericTextCameraView.attachPermissionViewModel(permissionViewModel)
    }

    fun finishWithResult(stepResult: TextDataScannerStepResult) {
        setResult(RESULT_OK, buildResultIntent(stepResult))
        finish()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Camera permission request code
        if (requestCode == 2726) {
            // The permission view model re-evaluates the grant and emits on its flows, which the
            // collectors set up in create pick up.
            permissionViewModel.cameraPermissionChanged()
        }
    }

    override fun onStart() {
        super.onStart()
        // Rechecked on every start, so a permission granted in system settings is seen when the
        // user returns.
        permissionViewModel.checkPermission()
    }

    override fun onStop() {
        // The view model is paused before the activity stops.
        viewModel.pause()
        super.onStop()
    }

    companion object {
        private const val TAG = "TextDataScanner"
        const val RESULT_DOCUMENT = "rtuResult"
        const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"
        const val CUSTOM_CONFIGURATION_BUNDLE = "CUSTOM_CONFIGURATION"
        const val CUSTOM_NATIVE_CONFIGURATION = "NATIVE_CUSTOM_CONFIGURATION"
    }
}
