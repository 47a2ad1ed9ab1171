/*
 * Creates a window surface on a SurfaceTexture through the given core; release destroys it and,
 * only when releaseSurface is set, also releases and drops the held Surface.
 */
package render.egl

import android.graphics.SurfaceTexture
import android.view.Surface
import eglcore.EglCore

open class SurfaceTextureEglWindow(eglCore: EglCore, surfaceTexture: SurfaceTexture) : EglWindowSurface(eglCore, eglCore.createWindowSurface(surfaceTexture)) {

    protected var surface: Surface? = null

    protected var releaseSurface = false

    override fun release() {
        super.release()
        if (releaseSurface) {
            surface?.release()
            surface = null
        }
    }
}
