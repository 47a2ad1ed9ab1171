/*
 * Turns license-plate camera results into view state and navigation. The view reads the
 * cameraOpened, stopNewFrames, flash and confirmationState flows and calls back into this class,
 * and navigation events go out through the Router delegated to RouterImpl. A successful,
 * validated, non-blank plate freezes frames and navigates with the converted result, while a
 * failure navigates to InvalidLicense. The confirmation callbacks move confirmationState between
 * PENDING, REMOVED and NOT_SHOWN and set stopNewFrames to match.
 */
package io.gallero.sdk.ui.view.licenseplate

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.camera.CameraResult
import app.licenseplate.LicensePlateScanResult
import app.licenseplate.LicensePlateScanner
import io.gallero.sdk.LicenseException
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Router
import io.gallero.sdk.ui.utils.RouterImpl
import io.gallero.sdk.ui.view.licenseplate.entity.toRtuResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class LicensePlateScannerCameraViewModel(
    override var scanner: LicensePlateScanner,
) : ViewModel(), ILicensePlateCameraView.ViewModel, Router by RouterImpl() {

    override val cameraOpened = MutableStateFlow(false)
    override val stopNewFrames = MutableStateFlow(false)
    override val flash = MutableStateFlow(false)

    override val confirmationState = MutableStateFlow(ILicensePlateCameraView.ViewModel.ConfirmationState.NOT_SHOWN)

    init {
        // Runs once at construction, so only the scanner passed in is configured; assigning
        // scanner later does not repeat this call.
        scanner.setValidationEnabled(false);
    }

    /**
     * Navigation
     */
    private suspend fun performCancel() = navigate(CommonNavigationEvent.Cancel)

    override fun licensePlateScanned(result: CameraResult<LicensePlateScanResult, LicenseException>) {
        viewModelScope.launch {
            when (result) {
                is CameraResult.Success -> {
                    // A null value, a failed validation or a blank rawString is dropped with no
                    // state change, so frames keep arriving.
                    result.value?.let { licensePlate ->
                        licensePlate.takeIf { it.validationSuccessful }
                            ?.takeIf { !licensePlate.rawString.isBlank() }
                            ?.let {
                                // Frames are stopped before navigating, so no second plate is
                                // reported while the result is handed on.
                                stopNewFrames.value = true
                                navigate(LicensePlateNavigationEvent.LicensePlateScanned(licensePlate.toRtuResult()))
                            }
                    }
                }

                is CameraResult.Failure -> {
                    // Unlike the success path, a failure leaves frames flowing before it reports
                    // InvalidLicense.
                    stopNewFrames.value = false
                    navigate(CommonNavigationEvent.InvalidLicense)
                }
            }
        }
    }

    /**
     * The trailing let discards the launched Job, so the override returns Unit.
     */
    override fun onCancelClicked() = viewModelScope.launch { performCancel() }.let { }

    override fun onCleanRecognitionQueue() = scanner.cleanQueue()

    override fun onConfirmationRemoved() {
        confirmationState.value = ILicensePlateCameraView.ViewModel.ConfirmationState.NOT_SHOWN
    }

    override fun onFlashClicked() {
        flash.value = !flash.value
    }

    override fun onRestartScanning() {
        confirmationState.value = ILicensePlateCameraView.ViewModel.ConfirmationState.REMOVED
        stopNewFrames.value = false
    }

    /**
     * Pending confirmation freezes frames; onRestartScanning reverses both fields and marks the
     * confirmation REMOVED.
     */
    override fun onResultConfirmationPending() {
        confirmationState.value = ILicensePlateCameraView.ViewModel.ConfirmationState.PENDING
        stopNewFrames.value = true
    }

    /**
     * Only cameraOpened is cleared; flash and confirmation state survive a pause.
     */
    fun pause() {
        cameraOpened.value = false
    }

    fun setFlashEnabled(isEnabled: Boolean) {
        flash.value = isEnabled
    }
}
