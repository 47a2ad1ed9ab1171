/*
 * Builds a ContourDetectorFrameHandler over an edge-based detector, with no licence key set, and
 * feeds it one flat grey frame directly. The refusal must reach the result handler as a
 * LicenseException failure before handleFrame returns.
 */
package io.gallero.sdk.contourdetector

import app.camera.CameraResult
import app.camera.FrameHandler
import di.sap.AppContextHolder
import io.gallero.sdk.LicenseException
import io.gallero.sdk.contourdetector.ContourDetectorFrameHandler.DetectedFrame
import io.gallero.sdk.core.contourdetector.ContourDetector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ContourDetectorFrameHandlerTest {

    @Test
    fun withoutTheEdgeDetectionLicenceFramesAreRefusedWithALicenseException() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.initialize(app)
        val handler = ContourDetectorFrameHandler(app, ContourDetector(ContourDetector.Type.EDGE_BASED))
        val results = mutableListOf<CameraResult<DetectedFrame, LicenseException>>()
        handler.addResultHandler(object : ContourDetectorFrameHandler.ResultHandler {
            override fun handle(result: CameraResult<DetectedFrame, LicenseException>): Boolean = results.add(result)
        })

        // 64 * 48 * 3 / 2 = 4608 bytes, the size of a 4:2:0 frame of 64 x 48 (3072 luma bytes plus
        // 1536 chroma bytes), all set to 100.
        val frame = FrameHandler.Frame(ByteArray(64 * 48 * 3 / 2) { 100 }, 64, 48, 0, null, null, 0, 0)
        assertFalse(handler.handleFrame(frame))

        // Checked right after the call, so the failure is delivered synchronously and exactly
        // once.
        assertEquals(1, results.size)
        assertTrue((results[0] as CameraResult.Failure).error is LicenseException)
    }
}
