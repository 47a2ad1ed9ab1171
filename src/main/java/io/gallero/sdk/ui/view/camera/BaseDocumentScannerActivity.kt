/*
 * Hosts the document scanner screen. It reads an optional custom configuration from the intent,
 * inflates the camera layout and connects two view models built from one factory. Navigation
 * events from both view models pass through one dispatcher that turns them into cancel, close,
 * invalid-license, permission-request or settings actions. Each permission result sets the camera
 * view model's opened state. Permission is checked on every start, the camera is paused on stop,
 * and a result for the camera request code triggers a fresh permission read.
 */
package io.gallero.sdk.ui.view.camera

import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.PermissionEvents
import io.gallero.sdk.ui.view.base.PermissionViewModel
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfigurationHelper
import io.gallero.sdk.ui.view.camera.configuration.json.DocumentScannerJsonConfiguration
import io.gallero.sdk.ui.view.camera.configuration.json.DocumentScannerNativeConfiguration
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

abstract class BaseDocumentScannerActivity : NFBaseActivity() {

    private lateinit var binding: GalleroSdkActivityCameraBinding

    /**
     * Must be assigned before either view model is first read, because the viewModels delegates
     * call this factory lazily on first access.
     */
    lateinit var factory: ViewModelProvider.Factory

    val cameraViewModel: DocumentScannerCameraViewModel by viewModels { factory }
    val permissionViewModel: PermissionViewModel by viewModels { factory }

    private val configurationHelper = DocumentScannerConfigurationHelper()

    abstract fun closeSnapping(event: DocumentScannerNavigationEvent.CloseSnapping)

    private fun proceedNavigationEvent(event: Event) {

        // An event that matches none of these branches causes no action.
        when (event) {
            CommonNavigationEvent.Cancel -> cancel()
            is DocumentScannerNavigationEvent.CloseSnapping -> closeSnapping(event)
            CommonNavigationEvent.InvalidLicense -> {
                cancelWithInvalidLicense()
            }

            PermissionEvents.RequestCameraPermission -> tryAskCameraPermission()
            PermissionEvents.ShowCameraPermissionSetting -> activateCameraPermission()
        }
    }

    override fun create(savedInstanceState: Bundle?) {
        // The configuration is applied only when both the bundle and its parcelable are present.
        // The native configuration may be null and is passed on unchanged.
        val configurationBundle = intent.getBundleExtra("CUSTOM_CONFIGURATION")
        if (configurationBundle != null) {

            val configuration = configurationBundle.getParcelable<DocumentScannerJsonConfiguration>("CUSTOM_CONFIGURATION")
            if (configuration != null) {
                val nativeConfiguration = configurationBundle.getParcelable<DocumentScannerNativeConfiguration>("NATIVE_CUSTOM_CONFIGURATION")
                configurationHelper.setConfiguration(configuration, nativeConfiguration)
            }
        }

        // binding is lateinit, so it must be assigned here before any code reads it.
        binding = GalleroSdkActivityCameraBinding.inflate(layoutInflater)
        setContentView(binding.root)

        super.onCreate(savedInstanceState)

        // This runs after super.onCreate, which is where cameraUiSettings is read.
        binding.cameraView.initCameraView(this.cameraUiSettings)

        // A false result writes false into cameraOpened, so a denial marks the camera as not
        // opened.
        permissionViewModel.cameraPermissionGranted
            .onEach { permission ->
                cameraViewModel.cameraOpened.value = permission
            }
            .launchIn(lifecycleScope)

        // Both navigation streams are collected in lifecycleScope and share one dispatcher, so the
        // same event type is handled the same way whichever view model sends it.
        permissionViewModel.navEvents
            .onEach { event ->
                proceedNavigationEvent(event)
            }
            .launchIn(lifecycleScope)

        cameraViewModel.navEvents
            .onEach { event ->
                proceedNavigationEvent(event)
            }
            .launchIn(lifecycleScope)

        // The configuration is applied after the collectors are running and before the view models
        // are attached to the camera view.
        configurationHelper.applyConfiguration(this, binding, cameraViewModel)

        binding.cameraView.attachPermissionViewModel(permissionViewModel)
        binding.cameraView.attachViewModel(cameraViewModel)
    }

    override fun finishCurrentState() {
        cameraViewModel.onFinishCurrentState()
    }

    // region Activity Lifecycle Overrides

    override fun onBackPressed() {
        // The default back handling is not called here. Closing depends on the view model sending
        // an event.
        cameraViewModel.onCancelClicked()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // A true result means the view model consumed the key, so the default key handling is
        // skipped.
        if (cameraViewModel.onKeyEvent(keyCode)) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Request codes other than the camera one are handled only by the super call.
        when (requestCode) {
            // camera permission request
            2726 -> permissionViewModel.cameraPermissionChanged()
        }
    }

    override fun onStart() {
        super.onStart()
        // The check runs on every start, so returning from the settings screen re-evaluates the
        // permission and may send the request again.
        permissionViewModel.checkPermission()
    }

    override fun onStop() {
        super.onStop()
        // The camera is paused whenever the activity stops being visible.
        cameraViewModel.pause()
    }

    // endregion
}
