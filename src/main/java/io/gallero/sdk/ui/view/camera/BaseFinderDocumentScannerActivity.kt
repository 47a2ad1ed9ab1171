/*
 * Hosts a document-scanning camera screen and leaves the final result handling to subclasses
 * through closeSnapping. On creation it reads an optional configuration from the launching intent,
 * inflates the layout, and connects the camera view to a camera view model and a permission view
 * model. Navigation events from both view models flow into one dispatcher that maps them to
 * activity actions. Lifecycle callbacks, back presses and key presses are forwarded to the view
 * models.
 */
package io.gallero.sdk.ui.view.camera

import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityFinderCameraBinding
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.PermissionEvents
import io.gallero.sdk.ui.view.base.PermissionViewModel
import io.gallero.sdk.ui.view.camera.configuration.FinderDocumentScannerConfigurationHelper
import io.gallero.sdk.ui.view.camera.configuration.json.FinderDocumentScannerJsonConfiguration
import io.gallero.sdk.ui.view.camera.configuration.json.FinderDocumentScannerNativeConfiguration
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

abstract class BaseFinderDocumentScannerActivity : NFBaseActivity() {
    /**
     * Must be assigned before either view model below is first accessed, because the viewModels
     * delegates read it lazily on first use.
     */
    lateinit var factory: ViewModelProvider.Factory
    val cameraViewModel: DocumentScannerCameraViewModel by viewModels { factory }
    val permissionViewModel: PermissionViewModel by viewModels { factory }
    private val configurationHelper = FinderDocumentScannerConfigurationHelper()

    private lateinit var binding: GalleroSdkActivityFinderCameraBinding

    override fun create(savedInstanceState: Bundle?) {
        // Runs before applyConfiguration further down, so the helper already holds any
        // intent-supplied configuration by then.
        readConfiguration()

        binding = GalleroSdkActivityFinderCameraBinding.inflate(layoutInflater)
        setContentView(binding.root)

        super.onCreate(savedInstanceState)


        binding.cameraView.initCameraView(cameraUiSettings)

        // Each permission state emitted is copied into cameraOpened, so the camera opens only
        // while permission is granted.
        permissionViewModel.cameraPermissionGranted
            .onEach {
                cameraViewModel.cameraOpened.value = it
            }
            .launchIn(lifecycleScope)

        permissionViewModel.navEvents
            .onEach { proceedNavigationEvent(it) }
            .launchIn(lifecycleScope)

        cameraViewModel.navEvents
            .onEach { proceedNavigationEvent(it) }
            .launchIn(lifecycleScope)
        // Applied after the collectors are launched and before the view models are attached to the
        // camera view.
        configurationHelper.applyConfiguration(this, binding, cameraViewModel)


        binding.cameraView.attachPermissionViewModel(permissionViewModel)
        binding.cameraView.attachViewModel(cameraViewModel)
    }

    private fun readConfiguration() {
        // If the extra or the JSON configuration is absent, setConfiguration is never called. The
        // native configuration is passed even when it is null.
        intent.getBundleExtra("CUSTOM_CONFIGURATION")?.let { bundle ->
            val config = bundle.getParcelable<FinderDocumentScannerJsonConfiguration>(
                "CUSTOM_CONFIGURATION"
            )

            config?.let {
                configurationHelper.setConfiguration(
                    it,
                    bundle.getParcelable<FinderDocumentScannerNativeConfiguration>(
                        "NATIVE_CUSTOM_CONFIGURATION"
                    )
                )
            }
        }
    }

    /**
     * Events not listed here fall to the else branch and are ignored.
     */
    private fun proceedNavigationEvent(event: Event) {
        when (event) {
            CommonNavigationEvent.Cancel -> cancel()
            is DocumentScannerNavigationEvent.CloseSnapping -> closeSnapping(event)
            CommonNavigationEvent.InvalidLicense -> cancelWithInvalidLicense()
            PermissionEvents.RequestCameraPermission -> tryAskCameraPermission()
            PermissionEvents.ShowCameraPermissionSetting -> activateCameraPermission()
            else -> {}
        }
    }

    abstract fun closeSnapping(event: DocumentScannerNavigationEvent.CloseSnapping)

    override fun finishCurrentState() {
        cameraViewModel.onFinishCurrentState()
    }

    /**
     * Does not call super, so a back press alone never finishes the activity; the outcome is left
     * to the view model.
     */
    override fun onBackPressed() {
        cameraViewModel.onCancelClicked()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returns true when the view model consumes the key; otherwise default key handling
        // applies.
        if (cameraViewModel.onKeyEvent(keyCode)) return true
        return super.onKeyDown(keyCode, event)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // request code used when asking for the camera permission
        if (requestCode == 2726) {
            permissionViewModel.cameraPermissionChanged()
        }
    }

    override fun onStart() {
        super.onStart()
        // Checked on every start, so a permission granted in system settings is picked up on
        // return.
        permissionViewModel.checkPermission()
    }

    override fun onStop() {
        super.onStop()
        // Pauses the camera whenever the activity is no longer visible.
        cameraViewModel.pause()
    }
}
