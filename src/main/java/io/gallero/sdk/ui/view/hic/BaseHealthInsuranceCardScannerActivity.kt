/*
 * An abstract activity that runs the health insurance card camera screen, applies an optional
 * custom configuration from the launching intent, and returns a recognised card to its caller.
 * Both view models come from a factory that a subclass must set before create runs. Navigation
 * events from both view models go to one handler, which cancels, asks for camera permission or
 * finishes with an OK result. The camera permission state feeds the camera view model's opened
 * flag. Permission is rechecked on every start, and the camera is paused on every stop.
 */
package io.gallero.sdk.ui.view.hic

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sdk.ui.ehic.databinding.GalleroSdkActivityHicCameraBinding
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.PermissionEvents
import io.gallero.sdk.ui.view.base.PermissionViewModel
import io.gallero.sdk.ui.view.hic.configuration.HealthInsuranceCardScannerConfigurationHelper
import io.gallero.sdk.ui.view.hic.configuration.json.HealthInsuranceCardScannerJsonConfiguration
import io.gallero.sdk.ui.view.hic.configuration.json.HealthInsuranceCardScannerNativeConfiguration
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

abstract class BaseHealthInsuranceCardScannerActivity : NFBaseActivity() {

    /**
     * This must be assigned before either view model is first read, since the viewModels delegates
     * call it lazily; reading an unset lateinit throws.
     */
    lateinit var factory: ViewModelProvider.Factory
    private lateinit var fragmentBinding: GalleroSdkActivityHicCameraBinding
    val healthInsuranceCardCameraViewModel: HealthInsuranceCardCameraViewModel by viewModels { factory }
    val permissionViewModel: PermissionViewModel by viewModels { factory }
    /**
     * This helper holds the configuration that create stores from the intent and later applies to
     * the binding and camera view model.
     */
    internal val configHelper = HealthInsuranceCardScannerConfigurationHelper()

    /**
     * Callers read the recognition result back from this Intent under the "rtuResult" key.
     */
    private fun buildResultIntent(healthInsuranceCardRecognitionResult: HealthInsuranceCardRecognitionResult): Intent {
        return Intent().apply { putExtra("rtuResult", healthInsuranceCardRecognitionResult) }
    }

    private fun finishWithResult(result: HealthInsuranceCardRecognitionResult) {
        setResult(Activity.RESULT_OK, buildResultIntent(result))
        finish()
    }

    /**
     * Only the listed events are handled, and any other Event reaching this statement is ignored.
     */
    private fun handleNavigation(event: Event) {
        when (event) {
            CommonNavigationEvent.Cancel -> cancel()
            is EhicNavigationEvent.HealthInsuranceCardScanned -> finishWithResult(event.healthInsuranceCardRecognitionResult)
            CommonNavigationEvent.InvalidLicense -> cancelWithInvalidLicense()
            PermissionEvents.RequestCameraPermission -> tryAskCameraPermission()
            PermissionEvents.ShowCameraPermissionSetting -> activateCameraPermission()
        }
    }

    override fun create(savedInstanceState: Bundle?) {
        // The JSON configuration must be present for anything to be stored, while the native
        // configuration may be null and is passed on as it is; both sit in the nested bundle, not
        // directly in the intent.
        intent.getBundleExtra("CUSTOM_CONFIGURATION")?.let { bundle ->
            configHelper.apply {
                bundle.getParcelable<HealthInsuranceCardScannerJsonConfiguration>("CUSTOM_CONFIGURATION")
                    ?.let { config ->
                        bundle.getParcelable<HealthInsuranceCardScannerNativeConfiguration>("NATIVE_CUSTOM_CONFIGURATION")
                            .let { nativeConfig ->
                                setConfiguration(config, nativeConfig)
                            }

                    }
            }
        }
        // Configuration is stored before the view is inflated, so applyConfigurationValue can
        // apply it to this binding further down.
        fragmentBinding = GalleroSdkActivityHicCameraBinding.inflate(layoutInflater)
        setContentView(fragmentBinding.root)
        super.onCreate(savedInstanceState)
        fragmentBinding.hicCameraView.initCameraView(cameraUiSettings)
        // The camera opens only while permission is granted: each permission change is copied into
        // cameraOpened. The collection stops when lifecycleScope is cancelled.
        permissionViewModel.cameraPermissionGranted.onEach {
            healthInsuranceCardCameraViewModel.cameraOpened.value = it
        }.launchIn(lifecycleScope)
        healthInsuranceCardCameraViewModel.navEvents.onEach(::handleNavigation).launchIn(lifecycleScope)
        permissionViewModel.navEvents.onEach(::handleNavigation).launchIn(lifecycleScope)

        // The configuration is applied to the view model before the camera view attaches to it.
        configHelper.applyConfigurationValue(fragmentBinding, healthInsuranceCardCameraViewModel)

        fragmentBinding.hicCameraView.apply {
            attachViewModel(healthInsuranceCardCameraViewModel)
            attachPermissionViewModel(permissionViewModel)
        }


    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results with any other request code do nothing here.
        when (requestCode) {
            // camera permission request
            2726 -> permissionViewModel.cameraPermissionChanged()
        }
    }

    override fun onStart() {
        super.onStart()
        // Running this on every start catches permission changes made in system settings while the
        // activity was hidden.
        permissionViewModel.checkPermission()
    }

    override fun onStop() {
        // The camera is paused before the superclass stops the activity.
        healthInsuranceCardCameraViewModel.pause()
        super.onStop()
    }

}
