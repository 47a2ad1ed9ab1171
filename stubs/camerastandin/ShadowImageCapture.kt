// Stands in for CameraX still capture on a host without a camera: a Robolectric shadow of
// ImageCapture whose in-memory capture takes the picture from the stand-in camera's image file.
package camerastandin

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import java.util.concurrent.Executor

@Implements(value = ImageCapture::class, isInAndroidSdk = false)
class ShadowImageCapture {

    @RealObject
    private lateinit var realCapture: ImageCapture

    @Implementation
    fun takePicture(executor: Executor, callback: ImageCapture.OnImageCapturedCallback) {
        val camera = ShadowProcessCameraProvider.device()
        if (realCapture !in camera.useCases) {
            executor.execute {
                callback.onError(ImageCaptureException(ImageCapture.ERROR_INVALID_CAMERA, "Not bound to a valid Camera", null))
            }
            return
        }
        // Flash mode, target rotation and crop set on the ImageCapture are ignored. The picture
        // always comes with rotation 0.
        camera.takePicture(executor, callback)
    }
}
