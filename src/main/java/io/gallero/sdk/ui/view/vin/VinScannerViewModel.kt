/*
 * Backs the VIN scanner camera screen. It exposes three state flows for camera-open, frame-stop
 * and flash state, and turns taps and scan results into navigation events through the Router
 * delegated to RouterImpl. A validated, non-blank scan raises stopNewFrames and emits VinScanned.
 * A Failure result clears stopNewFrames and emits InvalidLicense.
 */
package io.gallero.sdk.ui.view.vin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.gallero.sdk.LicenseException
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Router
import io.gallero.sdk.ui.utils.RouterImpl
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import app.camera.CameraResult
import vin.VinScanResult
import vin.VinScanner

class VinScannerViewModel(override val scanner: VinScanner) : ViewModel(), IVinScannerCameraView.ViewModel, Router by RouterImpl() {

    override val cameraOpened = MutableStateFlow(false)
    override val stopNewFrames = MutableStateFlow(false)
    override val flash = MutableStateFlow(false)

    fun pause() {

        cameraOpened.value = false
    }

    fun setFlashEnabled(enabled: Boolean) {

        flash.value = enabled
    }

    override fun onFlashClicked() {
        // Toggles relative to the current value, so two quick taps return the flash to its prior
        // state.
        flash.value = !flash.value
    }

    override fun onCancelClicked() {

        // Launched in viewModelScope, so the navigation is dropped if the ViewModel is cleared
        // first.
        viewModelScope.launch {
            performCancel()
        }
    }

    private suspend fun performCancel() {
        navigate(CommonNavigationEvent.Cancel)
    }

    override fun vinScanned(result: CameraResult<VinScanResult, LicenseException>) {

        viewModelScope.launch {
            when (result) {
                is CameraResult.Success -> {
                    // A null value, such as a frame with no VIN, is ignored and scanning
                    // continues.
                    result.value?.let {
                        if (it.validationSuccessful && !it.rawText.isBlank()) {
                            // Raised before navigating so that frames arriving after an accepted
                            // VIN are flagged to stop.
                            stopNewFrames.value = true
                            // Rebuilds the result from the same text, confidence and validation
                            // flag.
                            navigate(VinScannerNavigationEvent.VinScanned(VinScanResult(it.rawText, it.confidenceValue, it.validationSuccessful)))
                        }
                    }
                }

                is CameraResult.Failure -> {
                    // Clears the flag so a failed result never leaves frame delivery frozen.
                    stopNewFrames.value = false
                    navigate(CommonNavigationEvent.InvalidLicense)
                }
            }
        }
    }
}
