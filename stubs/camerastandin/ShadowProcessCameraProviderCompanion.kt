// Stands in for CameraX's process-wide camera provider start on a host without a camera: a
// Robolectric shadow of ProcessCameraProvider.Companion whose getInstance hands out the provider
// at once, without initialising Camera2 (its binding goes to the stand-in camera).
package camerastandin

import android.content.Context
import androidx.camera.core.impl.utils.futures.Futures
import androidx.camera.lifecycle.ProcessCameraProvider
import com.google.common.util.concurrent.ListenableFuture
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers

@Implements(className = "androidx.camera.lifecycle.ProcessCameraProvider\$Companion", isInAndroidSdk = false)
class ShadowProcessCameraProviderCompanion {

    /**
     * The context is ignored, and no CameraX configuration is read from it.
     */
    @Implementation
    fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> =
        Futures.immediateFuture(ReflectionHelpers.getStaticField(ProcessCameraProvider::class.java, "sAppInstance"))
}
