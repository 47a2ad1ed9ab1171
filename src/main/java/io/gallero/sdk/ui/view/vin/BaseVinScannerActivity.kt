/*
 * Hosts the VIN scanner screen. In create it reads an optional custom configuration from the
 * launching intent, inflates and initialises the camera view, and then wires two view models.
 * Camera permission state flows from the permission view model into the scanner's cameraOpened.
 * Navigation events from both models funnel into one handler. A scanned VIN ends the activity with
 * RESULT_OK and the result under "rtuResult". The injected factory must be set before either
 * lazily built view model is first touched.
 */
package io.gallero.sdk.ui.view.vin

import android.content.Intent
import android.os.Bundle

import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import vin.VinScanResult as VinScannerResult

import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.PermissionEvents
import io.gallero.sdk.ui.view.base.PermissionViewModel
import io.gallero.sdk.ui.view.vin.configuration.VinScannerConfigurationHelper
import io.gallero.sdk.ui.view.vin.configuration.json.VinScannerJsonConfiguration
import io.gallero.sdk.ui.view.vin.configuration.json.VinScannerNativeConfiguration
import io.gallero.sdk.ui.vin.databinding.GalleroSdkActivityVinScannerBinding

import javax.inject.Inject

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

abstract class BaseVinScannerActivity : NFBaseActivity() {

    val viewModel: VinScannerViewModel by viewModels { factory }
    private val permissionViewModel: PermissionViewModel by viewModels { factory }

    @Inject
    lateinit var factory: ViewModelProvider.Factory

    /**
     * Stores the configuration passed in through the intent, so it can be pushed onto the view
     * later.
     */
    private val configurationHelper = VinScannerConfigurationHelper()

    private lateinit var binding: GalleroSdkActivityVinScannerBinding
    private lateinit var vinScannerCameraView: VinScannerCameraView

    /**
     * Reads the lateinit camera view, so it must run after that view is assigned in create, or it
     * throws.
     */
    private fun applyConfiguration(model: VinScannerViewModel) {
        configurationHelper.applyConfigurationValue(model, vinScannerCameraView, model.scanner, this)
    }

    private fun buildResultIntent(result: VinScannerResult) = Intent().apply {
        putExtra("rtuResult", result)
    }

    private fun finishWithResult(result: VinScannerResult) {
        setResult(RESULT_OK, buildResultIntent(result))
        finish()
    }

    /**
     * Routes both view models' events. Event types not listed fall into the empty else branch and
     * are ignored.
     */
    private fun handleNavigation(event: Event) = when (event) {
        is CommonNavigationEvent.Cancel -> {
            cancel()
        }
        is CommonNavigationEvent.InvalidLicense -> {
            cancelWithInvalidLicense()
        }
        is VinScannerNavigationEvent.VinScanned -> {
            finishWithResult(event.result)
        }
        is PermissionEvents.RequestCameraPermission -> {
            tryAskCameraPermission()
        }
        is PermissionEvents.ShowCameraPermissionSetting -> {
            activateCameraPermission()
        }
        else -> {}
    }

    override fun create(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The extra is a Bundle holding both configurations. If the Bundle or its JSON
        // configuration is missing, nothing is set and any native configuration is ignored. The
        // native one may itself be null.
        intent.getBundleExtra("CUSTOM_CONFIGURATION")?.let {
            it.getParcelable<VinScannerJsonConfiguration>("CUSTOM_CONFIGURATION")?.also { configuration ->
                configurationHelper.setConfiguration(
                        configuration,
                        it.getParcelable<VinScannerNativeConfiguration>("NATIVE_CUSTOM_CONFIGURATION")
                )
            }
        }

        binding = GalleroSdkActivityVinScannerBinding.inflate(layoutInflater)

        // The view is initialised with the UI settings before it is shown and before any view
        // model is attached.
        vinScannerCameraView = binding.vinScannerCameraView.also {
            it.initCameraView(cameraUiSettings)
        }

        setContentView(binding.root)

        // All three collections run in lifecycleScope, so they stop when the activity is
        // destroyed.
        permissionViewModel.cameraPermissionGranted.onEach {
            viewModel.cameraOpened.value = it
        }.launchIn(lifecycleScope)
        viewModel.navEvents.onEach { handleNavigation(it) }.launchIn(lifecycleScope)
        permissionViewModel.navEvents.onEach { handleNavigation(it) }.launchIn(lifecycleScope)
        applyConfiguration(viewModel)
        vinScannerCameraView.attachViewModel(viewModel)
        vinScannerCameraView.attachPermissionViewModel(permissionViewModel)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only this request code triggers a permission recheck; results for other codes are passed
        // to super and otherwise ignored.
        if (requestCode == 2726) permissionViewModel.cameraPermissionChanged()
    }

    override fun onStart() {
        super.onStart()
        // Re-checking on every start picks up a permission granted or revoked while the activity
        // was stopped.
        permissionViewModel.checkPermission()
    }

    override fun onStop() {
        // Scanning is paused before the base class handles the stop.
        viewModel.pause()
        super.onStop()
    }
}
