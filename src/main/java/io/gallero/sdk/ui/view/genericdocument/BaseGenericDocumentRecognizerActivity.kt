/*
 * Runs the generic document recognizer screen. It reads an optional custom configuration from the
 * launching intent, inflates a camera view and a field list view, and wires both to three view
 * models built from factory. The permission view model's camera-permission flow drives the camera
 * view model's granted and opened flags. Navigation events from all three view models go to one
 * dispatcher, which finishes with results, cancels or asks for the camera permission. factory must
 * be set before create first reads a view model, because each lazy viewModels delegate calls it on
 * first access.
 */
package io.gallero.sdk.ui.view.genericdocument

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import io.gallero.genericdocument.entity.GenericDocument
import io.gallero.sdk.ui.camera.setViewAsBottomSafeArea
import io.gallero.sdk.ui.genericdocument.databinding.GalleroSdkActivityGenericDocumentCameraBinding
import io.gallero.sdk.ui.result.ResultWrapper
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.PermissionEvents
import io.gallero.sdk.ui.view.base.PermissionViewModel
import io.gallero.sdk.ui.view.genericdocument.configuration.GenericDocumentConfigurationHelper
import io.gallero.sdk.ui.view.genericdocument.configuration.json.GenericDocumentRecognizerJsonConfiguration
import io.gallero.sdk.ui.view.genericdocument.configuration.json.GenericDocumentRecognizerNativeConfiguration
import io.gallero.sdk.ui.view.genericdocument.list.GenericDocumentFieldListView
import io.gallero.sdk.ui.view.genericdocument.list.GenericDocumentFieldListViewModel
import io.gallero.sdk.ui.view.genericdocument.list.GenericDocumentViewConfiguration
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

abstract class BaseGenericDocumentRecognizerActivity : NFBaseActivity() {

    lateinit var cameraView: GenericDocumentCameraView
    lateinit var fieldListView: GenericDocumentFieldListView

    private val configurationHelper = GenericDocumentConfigurationHelper()

    lateinit var factory: ViewModelProvider.Factory

    val cameraViewModel: GenericDocumentCameraViewModel by viewModels { factory }
    val fieldListViewModel: GenericDocumentFieldListViewModel by viewModels { factory }
    val permissionViewModel: PermissionViewModel by viewModels { factory }

    override fun create(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A custom configuration is applied only when both the bundle and its JSON configuration
        // are present; the native configuration may still be null.
        intent.getBundleExtra("CUSTOM_CONFIGURATION")?.let { bundleExtra ->
            bundleExtra.getParcelable<GenericDocumentRecognizerJsonConfiguration>(
                "CUSTOM_CONFIGURATION"
            )?.let { customConfiguration ->
                val nativeConfiguration =
                    bundleExtra.getParcelable<GenericDocumentRecognizerNativeConfiguration>(
                        "NATIVE_CUSTOM_CONFIGURATION"
                    )
                configurationHelper.setConfiguration(customConfiguration, nativeConfiguration)
            }
        }

        val binding = GalleroSdkActivityGenericDocumentCameraBinding.inflate(layoutInflater)
        setContentView(binding.root)

        cameraView = binding.genericDocumentCameraView
        fieldListView = binding.genericDocumentListView

        cameraView.initCameraView(cameraUiSettings)
        cameraView.binding.finderOverlay.setViewAsBottomSafeArea(
            fieldListView.binding.genericDocumentBottomSheet
        )

        // Each emission copies the permission state into both camera flags, so a denied permission
        // also marks the camera as closed.
        permissionViewModel.cameraPermissionGranted.onEach {
            cameraViewModel.onPermissionGranted.value = it
            cameraViewModel.cameraOpened.value = it
        }.launchIn(lifecycleScope)

        // All collectors run in lifecycleScope, so they stop when the activity is destroyed.
        permissionViewModel.navEvents.onEach { proceedNavEvent(it) }.launchIn(lifecycleScope)
        cameraViewModel.navEvents.onEach { proceedNavEvent(it) }.launchIn(lifecycleScope)
        fieldListViewModel.navEvents.onEach { proceedNavEvent(it) }.launchIn(lifecycleScope)

        applyConfiguration()

        cameraView.attachPermissionViewModel(permissionViewModel)
        cameraView.attachViewModel(cameraViewModel)

        fieldListView.attachViewModel(fieldListViewModel)
    }

    private fun applyConfiguration() {
        // The helper gets the default configuration before it is assigned, and both views then
        // share that same instance.
        val defaultConfiguration = GenericDocumentViewConfiguration.prepareDefault(this)
        configurationHelper.applyConfigurationValue(
            cameraViewModel,
            cameraView,
            fieldListView,
            defaultConfiguration,
            this
        )
        fieldListView.configuration = defaultConfiguration
        cameraView.appearanceConfiguration = defaultConfiguration
    }

    private fun proceedNavEvent(event: Event) {
        // Events that match no branch are ignored.
        when (event) {
            is GenericDocumentNavigationEvent.DocumentScanningFinished -> {
                finishWithResult(event.resultDocumentIds)
            }

            CommonNavigationEvent.Cancel -> cancel()
            CommonNavigationEvent.InvalidLicense -> cancelWithInvalidLicense()
            PermissionEvents.RequestCameraPermission -> tryAskCameraPermission()
            PermissionEvents.ShowCameraPermissionSetting -> activateCameraPermission()
        }
    }

    fun finishWithResult(resultDocumentIds: List<ResultWrapper<GenericDocument>>) {
        setResult(Activity.RESULT_OK, buildResultIntent(resultDocumentIds))
        finish()
    }

    private fun buildResultIntent(resultDocumentIds: List<ResultWrapper<GenericDocument>>): Intent {
        return Intent().apply {
            // Copying into an ArrayList selects the Serializable putExtra overload, which a plain
            // List would not match.
            val resultList = ArrayList(resultDocumentIds)

            putExtra("rtuResult", resultList)
        }
    }

    override fun onStart() {
        super.onStart()
        // Permission is checked again on every start, so a change made in system settings is seen
        // on return.
        permissionViewModel.checkPermission()
    }

    override fun onStop() {
        super.onStop()
        // The camera is paused whenever the activity is no longer visible.
        cameraViewModel.pause()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The field list gets the back press first; the default behaviour runs only when it
        // returns false.
        if (!fieldListView.onBackPressed()) {
            super.onBackPressed()
        }
    }

    @Deprecated("Deprecated in Java")
    @Suppress("OVERRIDE_DEPRECATION")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // request code used when asking for the camera permission
        if (requestCode == 2726) {
            // Any other request code is passed on to super without touching the permission state.
            permissionViewModel.cameraPermissionChanged()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
