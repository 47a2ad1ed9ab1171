// Stands in for CameraX's camera provider on a host without a camera: a Robolectric shadow of
// ProcessCameraProvider that binds use cases to the stand-in camera (StandInCamera) instead of
// opening a camera through Camera2.
package camerastandin

import android.content.Context
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter

@Implements(value = ProcessCameraProvider::class, isInAndroidSdk = false)
class ShadowProcessCameraProvider {

    @Implementation
    fun bindToLifecycle(lifecycleOwner: LifecycleOwner, cameraSelector: CameraSelector, vararg useCases: UseCase): Camera {
        // The selector is ignored, so a front-camera selector also gets this back camera. CameraX
        // would throw IllegalArgumentException when no camera matches.
        val camera = device()
        camera.context = lifecycleOwner as? Context ?: (lifecycleOwner as? Fragment)?.context ?: camera.context
        camera.bind(useCases.toList())
        return camera.camera
    }

    @Implementation
    fun unbind(vararg useCases: UseCase) {
        device().unbind(useCases.filterNotNull())
        ShadowPreview.unbound(useCases.filterNotNull())
    }

    @Implementation
    fun unbindAll() {
        val bound = device().useCases.toList()
        device().unbind(bound)
        ShadowPreview.unbound(bound)
    }

    @Implementation
    fun isBound(useCase: UseCase): Boolean = useCase in device().useCases

    companion object {
        private var camera: StandInCamera? = null

        /** The stand-in camera of this process (one back camera). */
        @JvmStatic
        fun device(): StandInCamera =
            camera ?: StandInCamera().also { camera = it }

        @Resetter
        @JvmStatic
        fun reset() {
            camera?.unbind(camera!!.useCases.toList())
            camera = null
        }
    }
}
