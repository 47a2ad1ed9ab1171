/*
 * Drives CheckSnapHandler against a proxy camera view that records every call, using a cheque
 * frame handler whose recogniser comes from an SDK built without a licence key. One test walks
 * through create, resume, a refused frame and detach. The other checks the timing of
 * runPredicates, with work posted to the main looper run explicitly through idle and idleFor.
 */
package app.check

import activity.AppComponent
import android.os.Looper
import app.camera.CameraLifecycle
import app.camera.FrameHandler
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.ui.camera.IGalleroCameraView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CheckSnapHandlerTest {

    /** The camera view's calls, by method name and first argument. */
    private val calls = mutableListOf<Pair<String, Any?>>()
    /**
     * Records the method name and first argument, and answers false for Boolean methods and null
     * for all others, which covers void and object returns.
     */
    private val cameraView = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IGalleroCameraView::class.java)) { _, method, args ->
        calls += method.name to args?.firstOrNull()
        if (method.returnType == Boolean::class.javaPrimitiveType) false else null
    } as IGalleroCameraView

    /** The cheque frame handler over the recogniser the SDK hands out from the host app's start. */
    private fun checkFrameHandler(): CheckFrameHandler {
        GalleroSDK.sdkComponent = null
        val activity = Robolectric.buildActivity(AppComponent::class.java).create().get()
        return CheckFrameHandler(GalleroSDK(activity).getSdkComponent()!!.checkRecognizer())
    }

    @Test
    fun refusedFrameTakesNoPictureAndDetachUndoesCreate() {
        val frameHandler = checkFrameHandler()
        val snapHandler = CheckSnapHandler.create(cameraView, frameHandler)
        (calls.single { it.first == "addCameraStateCallback" }.second as CameraLifecycle).onResume()

        // A zeroed 320×240 NV21 frame of 115200 bytes is refused without a licence, so
        // processFrame answers false. After the main looper is idled the handler is still resumed
        // and no picture has been requested.
        assertFalse(frameHandler.processFrame(FrameHandler.Frame(ByteArray(320 * 240 * 3 / 2), 320, 240, 0, null, null, 0, 0)))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(snapHandler.isResumed.get())
        assertTrue(calls.none { it.first == "takePicture" })

        // detach must remove exactly the handler that create added, each call happening once.
        snapHandler.detach()
        assertEquals(frameHandler, calls.single { it.first == "addFrameHandler" }.second)
        assertEquals(frameHandler, calls.single { it.first == "removeFrameHandler" }.second)
    }

    @Test
    fun snapWaitsForTheSensitivityDelayAndAFailedStatusStartsItAgain() {
        val snapHandler = CheckSnapHandler.create(cameraView, checkFrameHandler())
        // A sensitivity of 0 still waits. The first positive status only starts the delay, so true
        // comes only after 3 seconds of main-looper time. A false status then restarts the wait,
        // which makes the next true answer false again.
        snapHandler.sensitivity = 0f

        assertFalse(snapHandler.runPredicates(CheckSnapHandler.Param(true)))
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS)
        assertTrue(snapHandler.runPredicates(CheckSnapHandler.Param(true)))
        assertFalse(snapHandler.runPredicates(CheckSnapHandler.Param(false)))
        assertFalse(snapHandler.runPredicates(CheckSnapHandler.Param(true)))
    }
}
