/*
 * Base activity for barcode scanning screens. A subclass supplies the layout, and each resume
 * connects the camera view to the camera and permission view models, which are built from factory.
 * The permission flow is then copied into cameraOpened and a permission check starts. factory must
 * be set before either view model is first read, and barcodeCameraView must be set before
 * onResume. The cancel and timeout methods set a result and finish the activity.
 */
package io.gallero.sdk.ui.view.barcode

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.PermissionViewModel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import sound.Beeper

abstract class BaseBarcodeScannerActivity : NFBaseActivity() {

    /**
     * Both viewModels delegates read this when first accessed, so it must be assigned before then.
     */
    lateinit var factory: ViewModelProvider.Factory

    val cameraViewModel: BarcodeCameraViewModel by viewModels { factory }
    val permissionViewModel: PermissionViewModel by viewModels { factory }

    val beeper = Beeper(this)

    internal lateinit var barcodeCameraView: BarcodeCameraView

    abstract fun provideLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(provideLayoutId())
        // Registering beeper as an observer lets it follow the activity lifecycle.
        lifecycle.addObserver(beeper)
    }

    override fun onPause() {
        // Pauses the camera model before the superclass handles the pause.
        cameraViewModel.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        barcodeCameraView.apply {
            attachPermissionViewModel(permissionViewModel)
            attachViewModel(cameraViewModel)
        }

        // mirrors the camera permission state into the camera view model
        permissionViewModel.cameraPermissionGranted.onEach {
            cameraViewModel.cameraOpened.value = it
        }.launchIn(lifecycleScope)

        // Runs after the collector is launched, so the resulting permission state reaches
        // cameraOpened.
        permissionViewModel.checkPermission()
    }

    fun onCancelScanning() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    fun onCancelScanningLicenseInvalid() {
        // A custom result code instead of RESULT_CANCELED lets the caller tell an invalid license
        // apart from a user cancel.
        setResult(501)
        finish()
    }

    fun onSnappingTimeout() {
        Intent().apply {
            // The extra marks this cancellation as a timeout, while onCancelScanning returns no
            // data.
            putExtra("CANCELLATION_REASON_TIMEOUT", true)
        }.also {
            setResult(Activity.RESULT_CANCELED, it)
        }
        finish()
    }

    /**
     * Implemented by results that report whether scanning was cancelled by timeout.
     */
    interface AutoCancellableResult {
        val isAutoCancelledByTimeout: Boolean
    }
}
