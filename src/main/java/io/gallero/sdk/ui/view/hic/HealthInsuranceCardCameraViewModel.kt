/*
 * Holds the health insurance card camera screen's state in three boolean flows and turns scan
 * results and button taps into navigation events through the delegated router. A recognition with
 * SUCCESS status sets stopNewFrames and navigates with the result. A failed camera result clears
 * stopNewFrames and navigates to the invalid-license event. Each navigation is launched in
 * viewModelScope, so it is cancelled when the view model is cleared.
 */
package io.gallero.sdk.ui.view.hic

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.camera.CameraResult
import healthinsurance.HealthInsuranceCardScanner
import io.gallero.hicscanner.model.HealthInsuranceCardDetectionStatus
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sdk.LicenseException
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Router
import io.gallero.sdk.ui.utils.RouterImpl
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class HealthInsuranceCardCameraViewModel(
    override val scanner: HealthInsuranceCardScanner
) : ViewModel(), IHealthInsuranceCardCameraView.ViewModel, Router by RouterImpl() {

    override val cameraOpened: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val stopNewFrames: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val flash: MutableStateFlow<Boolean> = MutableStateFlow(false)

    override fun onFlashClicked() {
        flash.value = !flash.value
    }

    override fun onCancelClicked() {
        viewModelScope.launch {
            performCancel()
        }
    }

    override fun healthInsuranceCardScanned(result: CameraResult<HealthInsuranceCardRecognitionResult?, LicenseException>) {
        viewModelScope.launch {
            // A Success whose value is null, or whose status is not SUCCESS, falls through both
            // branches: no flag changes and no navigation happens.
            if (result is CameraResult.Success && result.value != null) {
                if (result.value.status == HealthInsuranceCardDetectionStatus.SUCCESS) {
                    stopNewFrames.value = true
                    navigate(EhicNavigationEvent.HealthInsuranceCardScanned(result.value))
                }
            } else if (result is CameraResult.Failure) {
                stopNewFrames.value = false
                navigate(CommonNavigationEvent.InvalidLicense)
            }
        }
    }

    fun pause() {
        cameraOpened.value = false
    }

    fun setFlashEnabled(enabled: Boolean) {
        flash.value = enabled
    }

    private suspend fun performCancel() {
        navigate(CommonNavigationEvent.Cancel)
    }
}
