/*
 * Hosts the MRZ camera screen: it reads an optional custom configuration from the launching
 * intent, inflates the camera layout and connects the camera view to a camera view model and a
 * permission view model. Navigation events from both view models go through one handler, which
 * cancels, runs permission prompts, or returns the scanned document as the activity result after a
 * beep. The permission view model's granted state is copied into the camera view model's
 * cameraOpened flag, and the permission is checked again on every start.
 */
package io.gallero.sdk.ui.view.mrz

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import io.gallero.mrzscanner.model.MRZGenericDocument
import io.gallero.sdk.ui.mrz.databinding.GalleroSdkActivityMrzCameraBinding
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.PermissionEvents
import io.gallero.sdk.ui.view.base.PermissionViewModel
import io.gallero.sdk.ui.view.mrz.configuration.MRZScannerConfigurationHelper
import io.gallero.sdk.ui.view.mrz.configuration.json.MrzScannerJsonConfiguration
import io.gallero.sdk.ui.view.mrz.configuration.json.MrzScannerNativeConfiguration
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import sound.SoundController

abstract class BaseMRZScannerActivity : NFBaseActivity() {

    private lateinit var binding: GalleroSdkActivityMrzCameraBinding

    /**
     * Must be assigned before either view model is first read in create, or the lateinit access
     * throws.
     */
    lateinit var factory: ViewModelProvider.Factory
    private val mrzCameraViewModel: MrzCameraViewModel by viewModels { factory }
    private val permissionViewModel: PermissionViewModel by viewModels { factory }

    private val soundController: SoundController by lazy { SoundController(this) }

    private val configHelper = MRZScannerConfigurationHelper()

    private fun buildResultIntent(mrzRecognitionResult: MRZGenericDocument): Intent {
        return Intent().apply {
            // The caller reads the scanned document back from the result intent under the key
            // "rtuResult".
            putExtra("rtuResult", mrzRecognitionResult)
        }
    }

    private fun finishWithResult(mrzRecognitionResult: MRZGenericDocument) {
        // The listener is set before the beep plays, so the activity sets RESULT_OK and finishes
        // only from the sound controller's completion callback.
        soundController.setCompletionListener {
            setResult(Activity.RESULT_OK, buildResultIntent(mrzRecognitionResult))
            finish()
        }
        soundController.playBeep()
    }

    private fun handleNavigation(event: Event) {
        // Events that match no branch are ignored.
        when {
            event == CommonNavigationEvent.Cancel -> cancel()
            event is MrzNavigationEvent.MrzScanned -> finishWithResult(event.mrzRecognitionResult)
            event == CommonNavigationEvent.InvalidLicense -> cancelWithInvalidLicense()
            event == PermissionEvents.RequestCameraPermission -> tryAskCameraPermission()
            event == PermissionEvents.ShowCameraPermissionSetting -> activateCameraPermission()
        }
    }

    override fun create(bundle: Bundle?) {
        // Configuration is applied only when the bundle holds a JSON configuration; the native
        // configuration is optional and may be null.
        with(intent.getBundleExtra("CUSTOM_CONFIGURATION")) {
            val config = this?.getParcelable<MrzScannerJsonConfiguration>("CUSTOM_CONFIGURATION")
            config?.let {
                val nativeConfig = this?.getParcelable<MrzScannerNativeConfiguration>("NATIVE_CUSTOM_CONFIGURATION")
                configHelper.setConfiguration(it, nativeConfig)
            }
        }
        binding = GalleroSdkActivityMrzCameraBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(bundle)

        binding.mrzCameraView.initCameraView(cameraUiSettings)

        permissionViewModel.cameraPermissionGranted
            .onEach { granted ->
                mrzCameraViewModel.cameraOpened.value = granted
            }.launchIn(lifecycleScope)

        // Both view models share one handler, so every navigation event, whichever view model
        // emits it, is handled in one place.
        mrzCameraViewModel.navEvents.onEach(::handleNavigation).launchIn(lifecycleScope)
        permissionViewModel.navEvents.onEach(::handleNavigation).launchIn(lifecycleScope)

        // This runs after the flows are collected, so configuration changes to the camera view
        // model reach those collectors.
        configHelper.applyConfiguration(this, binding, mrzCameraViewModel)
        soundController.setBeepEnabled(configHelper.playSuccessBeep)

        binding.mrzCameraView.attachViewModel(mrzCameraViewModel)
        binding.mrzCameraView.attachPermissionViewModel(permissionViewModel)
    }

    /**
     * Results for other request codes go only to the superclass.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request code used for the camera permission request
        if (requestCode == 2726) {
            permissionViewModel.cameraPermissionChanged()
        }
    }

    override fun onStart() {
        super.onStart()
        // Checking on every start picks up a permission the user changed in system settings while
        // the screen was stopped.
        permissionViewModel.checkPermission()
    }

    override fun onStop() {
        // The sound controller is released before the view model is paused.
        soundController.release()
        mrzCameraViewModel.pause()
        super.onStop()
    }
}
