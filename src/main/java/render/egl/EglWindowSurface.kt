/*
 * Abstract window-surface type that hands its core and handle unchanged to EglSurfaceBase.
 */
package render.egl

import eglcore.EglCore
import eglsupport.EglSurfaceHandle

abstract class EglWindowSurface(

        eglCore: EglCore,

        eglSurface: EglSurfaceHandle

) : EglSurfaceBase(eglCore, eglSurface)
