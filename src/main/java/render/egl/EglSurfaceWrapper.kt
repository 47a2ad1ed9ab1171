/*
 * Pairs an EGL surface handle with its EglCore and forwards size queries, current-surface checks
 * and destruction to that core. A negative cached width or height means the size is queried live;
 * release destroys the surface, swaps in the no-surface handle and resets both caches to negative.
 */
package render.egl

import eglcore.EglCore
import eglsupport.EglConstants
import eglsupport.EglSurfaceHandle

open class EglSurfaceWrapper(

        protected var eglCore: EglCore,

        protected var eglSurface: EglSurfaceHandle

) {
    private var cachedWidth = -1
    private var cachedHeight = -1

    // Queries the surface while no size is cached
    fun getWidth(): Int {
        return if (cachedWidth < 0) eglCore.querySurface(eglSurface, EglConstants.widthQuery()) else cachedWidth
    }

    fun getHeight(): Int {
        return if (cachedHeight < 0) eglCore.querySurface(eglSurface, EglConstants.heightQuery()) else cachedHeight
    }

    fun isCurrent(): Boolean {
        return eglCore.isSurfaceCurrent(eglSurface)
    }

    fun makeCurrent() {
        eglCore.makeSurfaceCurrent(eglSurface)
    }

    open fun release() {
        eglCore.destroySurface(eglSurface)
        // Later calls through this wrapper then name the no-surface handle instead of the
        // destroyed one.
        eglSurface = EglConstants.noSurface()
        cachedWidth = -1
        cachedHeight = -1
    }

}
