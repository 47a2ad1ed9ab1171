/*
 * Tests call one of the start helpers first. Both clear GalleroSDK.sdkComponent and run
 * GalleroSDKInitializer again, so no component survives from an earlier test. The tests then open
 * screens, feed them images drawn with java.awt, and pump the main looper while background work
 * finishes. The two waits differ: await returns the first non-null value and fails on timeout,
 * while waitFor advances the looper clock and returns quietly.
 */
package io.gallero.sdk.ui.view

import android.Manifest
import android.app.Application
import android.os.Looper
import android.view.View
import app.camera.FrameHandler
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.GalleroSDKInitializer
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import io.gallero.sdk.ui.di.components.SDKUIComponent
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.Color
import java.awt.Font
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

/**
 * Test helpers of the ready-made screens: the SDK started as the host app starts it, the screens'
 * component over it, a photo of a page, and waiting on the main looper.
 */
object ScreenFlows {

    fun startSdk(): SDKUIComponent {
        val app: Application = RuntimeEnvironment.getApplication()
        // Clearing the static component first means each test starts from a freshly initialised
        // SDK.
        GalleroSDK.sdkComponent = null
        GalleroSDKInitializer().withContourDetectorType(ContourDetector.Type.EDGE_BASED).initialize(app)
        // The screens' Dagger component is built over the component GalleroSDK holds after
        // initialisation.
        return DaggerSDKUIComponent.builder().sdkComponent(GalleroSDK(app).getSdkComponent()).build()
    }

    /** Starts the SDK as the host app does (no licence key) and allows the camera. */
    fun startHostApp(detector: ContourDetector.Type? = null) {
        val app: Application = RuntimeEnvironment.getApplication()
        GalleroSDK.sdkComponent = null
        // The detector is set only when one is given; with null, the initializer keeps its own
        // choice.
        GalleroSDKInitializer().apply { detector?.let { withContourDetectorType(it) } }.initialize(app)
        // The camera permission is granted on the shadow application, so screens can open the
        // camera with no permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    }

    /**
     * The screen's frame handler of type [gated] with the feature granted: [recognise] (the licensed
     * recogniser, as the SDK builds it then) reads each frame, and a result goes to [deliver] on
     * [view]'s thread.
     */
    fun <T : Any> grantFrames(camera: GalleroCameraContainerView, gated: Class<out FrameHandler>, view: View,
                              recognise: (FrameHandler.Frame) -> T?, deliver: (T) -> Unit) {
        // The !! fails the test at once if the screen has no handler of type gated attached.
        camera.removeFrameHandler(camera.getAttachedFrameHandler(gated)!!)
        camera.addFrameHandler(object : FrameHandler() {
            override fun handleFrame(previewFrame: Frame): Boolean {
                // A null from recognise means nothing was found. False is returned in both cases.
                val result = recognise(previewFrame) ?: return false
                // deliver runs through view.post, so it happens on the main looper once a wait
                // idles it.
                view.post { deliver(result) }
                return false
            }
        })
    }

    /** Forgets the SDK start, as in a process where the host never initialised the SDK. */
    fun forgetSdkStart() {
        // initialized is read reflectively as a static field, so setBoolean takes null as its
        // receiver; a missing field throws NoSuchFieldException.
        val field = GalleroSDKInitializer::class.java.getDeclaredField("initialized")
        field.isAccessible = true
        field.setBoolean(null, false)
    }

    /** A 400x300 photo: light paper from (30,20) to (370,280) with a dark mark near its top-left, on a dark desk. */
    fun photo(): ByteArray {
        val image = BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until 300) for (x in 0 until 400) {
            // The paper covers x 30..369 and y 20..279. The mark, x 50..89 and y 40..69, lies
            // inside it as a 40 x 30 black block.
            val onPaper = x in 30 until 370 && y in 20 until 280
            val mark = onPaper && x in 50 until 90 && y in 40 until 70
            image.setRGB(x, y, if (mark) 0x000000 else if (onPaper) 0xF0F0F0 else 0x3C3C46)
        }
        return ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
    }

    /** A PNG file of [lines] in [font], black on white, the first baseline at ([x], [y]) and the next ones [step] below. */
    fun textPicture(font: Font, width: Int, height: Int, x: Int, y: Int, step: Int, vararg lines: String): File {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        with(image.createGraphics()) {
            color = Color.WHITE
            fillRect(0, 0, width, height)
            color = Color.BLACK
            setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
            this.font = font
            // Line i's baseline is y + step * i; for example, y = 40 and step = 30 put the third
            // line at 100.
            lines.forEachIndexed { i, line -> drawString(line, x, y + step * i) }
            dispose()
        }
        // The temp file is deleted when the JVM exits.
        return File.createTempFile("text", ".png").also { it.deleteOnExit(); ImageIO.write(image, "png", it) }
    }

    /** Runs the main looper until [done] holds (the screens' work runs on background dispatchers). */
    fun <T> await(timeoutMs: Long = 20000, done: () -> T?): T {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // The condition is checked after each idle, so a value posted to the main thread is
            // seen in the same round.
            done()?.let { return it }
            Thread.sleep(20)
        }
        // Unlike waitFor, running out of time here fails the test.
        throw AssertionError("timed out")
    }

    /** Runs the main looper for up to [seconds] or until [done] holds; the caller checks what came. */
    fun waitFor(seconds: Long, done: () -> Boolean) {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds)
        while (!done() && System.nanoTime() < end) {
            // Each round moves the looper clock 50 ms but sleeps only 20 ms of real time, so timed
            // posts such as an auto-cancel timeout come due sooner than in real time.
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }
}
