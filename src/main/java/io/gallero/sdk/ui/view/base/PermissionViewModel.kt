/*
 * Checks the camera permission through the use case and publishes each result on a shared flow. It
 * also sends permission-request and settings events through the delegated router. checkPermission
 * sends the request event when the check reports false, cameraPermissionChanged only republishes
 * the result, and onActivateCameraPermission only sends the settings event.
 */
package io.gallero.sdk.ui.view.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.gallero.sdk.ui.utils.Router
import io.gallero.sdk.ui.utils.RouterImpl
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class PermissionViewModel(
    private val checkCameraPermissionUseCase: CheckCameraPermissionUseCase
): ViewModel(), Router by RouterImpl(), IPermissionViewModel {

    /**
     * With replay 0, a collector that subscribes after an emission does not receive earlier
     * results.
     */
    override val cameraPermissionGranted: MutableSharedFlow<Boolean> = MutableSharedFlow(
        replay = 0, extraBufferCapacity = 1
    )

    /**
     * Unlike checkPermission, this never sends a request event, so a denial here is published
     * without prompting again.
     */
    override fun cameraPermissionChanged() {

        checkCameraPermissionUseCase.checkCameraPermission()
            .onEach { available ->
                cameraPermissionGranted.emit(available)
            }
            .launchIn(viewModelScope)
    }

    override fun checkPermission() {

        // flowOn sits after onEach, so the check, navigate and emit all run on Dispatchers.IO.
        checkCameraPermissionUseCase.checkCameraPermission()
            .onEach { available ->
                if (!available) {
                    // The request event is sent before false is emitted, so a denial both prompts
                    // the user and reports false.
                    navigate(PermissionEvents.RequestCameraPermission)
                }
                cameraPermissionGranted.emit(available)
            }
            .flowOn(Dispatchers.IO)
            .launchIn(viewModelScope)
    }

    override fun onActivateCameraPermission() {

        viewModelScope.launch {
            navigate(PermissionEvents.ShowCameraPermissionSetting)
        }
    }
}
