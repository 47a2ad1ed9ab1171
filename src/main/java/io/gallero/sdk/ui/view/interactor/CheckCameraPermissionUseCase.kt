/*
 * Reports whether the app holds the camera permission, as a cold Flow. The check runs on each
 * collection rather than when checkCameraPermission is called, and it emits one Boolean. buffer(1)
 * lets that emission complete without waiting on the collector.
 */
package io.gallero.sdk.ui.view.interactor

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.flow

class CheckCameraPermissionUseCase(private val context: Context) {

    fun checkCameraPermission(): Flow<Boolean> {
        return flow {
            val isOk =
                PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
            emit(isOk)
        }.buffer(1)
    }
}
