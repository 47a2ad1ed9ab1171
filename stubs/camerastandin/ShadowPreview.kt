// Stands in for the preview stream of a camera on a host without one: a Robolectric shadow of
// CameraX's Preview. A PreviewView handed to a bound preview reports that it streams (its
// previewStreamState becomes STREAMING); unbinding the preview sets it back to IDLE. No pixels
// are drawn.
package camerastandin

import androidx.camera.core.Preview
import androidx.camera.core.UseCase
import androidx.camera.view.PreviewView
import androidx.lifecycle.MutableLiveData
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import java.util.concurrent.Executor

@Implements(value = Preview::class, isInAndroidSdk = false)
class ShadowPreview {

    @RealObject
    private lateinit var realPreview: Preview

    private var previewView: PreviewView? = null

    @Implementation
    fun setSurfaceProvider(executor: Executor, surfaceProvider: Preview.SurfaceProvider?) {
        previewView = surfaceProvider?.let { owningPreviewView(it) }
        // Only a preview already bound when its provider is set is marked STREAMING. Binding it
        // afterwards marks nothing, unlike CameraX, where a bound preview with a provider starts
        // streaming.
        if (realPreview in ShadowProcessCameraProvider.device().useCases) {
            streamState(PreviewView.StreamState.STREAMING)
        }
    }

    private fun streamState(state: PreviewView.StreamState) {
        val view = previewView ?: return
        @Suppress("UNCHECKED_CAST")
        val liveData = PreviewView::class.java.getDeclaredField("mPreviewStreamStateLiveData")
            .apply { isAccessible = true }.get(view) as MutableLiveData<PreviewView.StreamState>
        view.post { liveData.value = state }
    }

    companion object {
        /** The PreviewView whose surface provider this is, if it is one. */
        private fun owningPreviewView(provider: Preview.SurfaceProvider): PreviewView? =
            provider.javaClass.declaredFields.firstOrNull { it.type == PreviewView::class.java }
                ?.apply { isAccessible = true }?.get(provider) as? PreviewView

        fun unbound(useCases: List<UseCase>) {
            useCases.filterIsInstance<Preview>().forEach {
                Shadow.extract<ShadowPreview>(it).streamState(PreviewView.StreamState.IDLE)
            }
        }
    }
}
