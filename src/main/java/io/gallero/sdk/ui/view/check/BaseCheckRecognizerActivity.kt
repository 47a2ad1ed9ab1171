/*
 * Runs the check-scanning camera screen. It reads an optional custom configuration from the
 * launching intent, inflates the camera layout and sends the navigation flows of two view models
 * into one handler. That handler finishes the activity with a cancel, an invalid-license or an OK
 * result holding the recognized check, or it starts a camera permission step. Permission state is
 * copied into the camera view model's cameraOpened value. In create, the configuration is stored
 * before the layout exists, default hints are set before applyConfiguration runs, and both view
 * models are attached to the camera view last.
 */
package io.gallero.sdk.ui.view.check

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import snapping.SnappingCallback
import io.gallero.sdk.ui.check.R
import io.gallero.sdk.ui.check.databinding.GalleroSdkActivityCheckCameraBinding
import io.gallero.sdk.ui.result.ResultWrapper
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.PermissionEvents
import io.gallero.sdk.ui.view.base.PermissionViewModel
import io.gallero.sdk.ui.view.check.configuration.CheckRecognizerConfigurationHelper
import io.gallero.sdk.ui.view.check.configuration.json.CheckRecognizerParameter as CheckRecognizerConfigurationParams
import io.gallero.sdk.ui.view.check.configuration.CheckUserGuidanceStrings
import io.gallero.sdk.ui.view.check.configuration.json.CheckRecognizerJsonConfiguration
import io.gallero.sdk.ui.view.check.configuration.json.CheckScannerNativeConfiguration
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import io.gallero.sdk.check.entity.CheckRecognizerResult as RtuResult

abstract class BaseCheckRecognizerActivity:NFBaseActivity(){

    /**
     * Factory used to create the view models of this screen.
     */
    lateinit var factory: ViewModelProvider.Factory

    /**
     * Both view models are built lazily on first access from factory, so factory must be assigned
     * before create first touches either one.
     */
    private val viewModel: CheckCameraViewModel by viewModels { factory }
    private val permissionViewModel: PermissionViewModel by viewModels { factory }

    private lateinit var binding: GalleroSdkActivityCheckCameraBinding
    private val configurationHelper = CheckRecognizerConfigurationHelper()

    /**
     * Calls applyConfigurationValue once for each CheckRecognizerConfigurationParams entry, so
     * binding must already be inflated.
     */
    private fun applyConfiguration() {
        CheckRecognizerConfigurationParams.values().forEach {
            configurationHelper.applyConfigurationValue(viewModel, binding.checkCameraView, this)
        }
    }

    private fun handleNavigation(navEvent: Event) {
        // This is a statement when with no else branch, so an event of any other type is dropped
        // silently.
        when (navEvent) {
            is CommonNavigationEvent.Cancel -> cancel()
            is CommonNavigationEvent.InvalidLicense -> cancelWithInvalidLicense()

            is CheckNavigationEvent.CheckRecognized -> processScannedResult(navEvent.rtuResult)

            is PermissionEvents.RequestCameraPermission -> tryAskCameraPermission()
            is PermissionEvents.ShowCameraPermissionSetting -> activateCameraPermission()
        }
    }

    /**
     * The caller reads the wrapped result from the "rtuResult" extra of the RESULT_OK intent.
     */
    private fun processScannedResult(result: ResultWrapper<RtuResult>) {
        val intent = Intent()
        intent.putExtra("rtuResult", result)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun readDefaultValues() {
        val actionTextDefault = getString(R.string.gallero_sdk_check_start_scanning)
        val detectedTextDefault = getString(R.string.gallero_sdk_check_scanning)
        val processingTextDefault = getString(R.string.gallero_sdk_check_processing)
        val capturingTextDefault = getString(R.string.gallero_sdk_check_capturing)

        // The arguments go in the order action, detected, capturing, processing, which differs
        // from the order the strings are read above.
        val initialHints = CheckUserGuidanceStrings(
                actionTextDefault,
                detectedTextDefault,
                capturingTextDefault,
                processingTextDefault)

        viewModel.hintValues = initialHints
    }

    override fun create(savedInstanceState: Bundle?) {

        // The helper is configured only when both the outer bundle and its JSON parcelable are
        // present; the native configuration taken from the same bundle may be null.
        intent.getBundleExtra("CUSTOM_CONFIGURATION")?.let {
            it.getParcelable<CheckRecognizerJsonConfiguration>("CUSTOM_CONFIGURATION")
                    ?.let { json ->
                        configurationHelper.setConfiguration(
                                json,
                                it.getParcelable<CheckScannerNativeConfiguration>("NATIVE_CUSTOM_CONFIGURATION"))
                    }
        }

        binding  = GalleroSdkActivityCheckCameraBinding.inflate(layoutInflater)
        setContentView(binding.root)

        super.onCreate(savedInstanceState)
        viewModel.apply {
            // Collection runs in lifecycleScope, so it stops when the activity is destroyed.
            navEvents
                    .onEach { handleNavigation(it) }
                    .launchIn(lifecycleScope)
        }

        permissionViewModel.apply {
            navEvents
                    .onEach { handleNavigation(it) }
                    .launchIn(lifecycleScope)
            // Each permission state emitted is written into the camera view model's cameraOpened
            // value.
            cameraPermissionGranted
                    .onEach { viewModel.cameraOpened.value = it }
                    .launchIn(lifecycleScope)
        }

        binding.checkCameraView.initCameraView(cameraUiSettings)
        binding.checkCameraView.snappingCallback = object : SnappingCallback {
            override fun onAutoSnapping(): Boolean {
                // An auto-snap is reported to the view model, and the callback always returns
                // false.
                viewModel.onSnapping()
                return false
            }
        }

        readDefaultValues()
        applyConfiguration()
        binding.checkCameraView.attachViewModel(viewModel)
        binding.checkCameraView.attachPermissionViewModel(permissionViewModel)
    }

    override fun onPause() {
        // The view model is paused before the base class pauses.
        viewModel.pause()
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // request code of the camera permission request
        if (requestCode == 2726) {
            // Any result for this request code triggers a re-check; grantResults is not inspected
            // here.
            permissionViewModel.cameraPermissionChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        // The permission is re-checked on every resume, so a change made while the screen was in
        // the background is picked up.
        permissionViewModel.checkPermission()
    }
}
