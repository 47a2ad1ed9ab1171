package io.gallero.sdk.ui.view.generictext

import android.app.Activity
import android.view.View
import app.camera.CameraResult
import generictext.GenericTextFrameHandler
import generictext.GenericTextRecognizerImpl
import io.gallero.sdk.ui.generictext.R
import io.gallero.sdk.ui.view.generictext.configuration.TextDataScannerConfiguration
import io.gallero.sdk.ui.view.generictext.configuration.json.TextDataScannerJsonConfiguration
import io.gallero.sdk.ui.view.generictext.configuration.json.TextDataScannerNativeConfiguration
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerStep
import io.gallero.sdk.ui.view.ScreenFlows
import io.gallero.sdk.ui.view.ScreenFlows.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.Font
import java.io.File

/**
 * The text data screen as a host app opens it (newIntent with a configuration made from its
 * step), fed by the camera stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class TextDataScannerActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val step = TextDataScannerStep("number", "Number", "Scan the number")

    @Before
    fun setUp() {
        ScreenFlows.startHostApp()
    }

    @After
    fun tearDown() {
        System.clearProperty("gallero.camera.image")
    }

    private fun result(activity: Activity) =
        TextDataScannerActivity.extractResult(shadowOf(activity).resultCode, shadowOf(activity).resultIntent)

    @Test
    fun screenEndsWithLicenceRefused() {
        val intent = TextDataScannerActivity.newIntent(app, TextDataScannerConfiguration(step))
        val activity = Robolectric.buildActivity(TextDataScannerActivity::class.java, intent).setup().get()

        waitFor(10) { activity.isFinishing }

        val result = result(activity)
        assertEquals(501, result.resultCode)
        assertTrue(result.isLicenseInvalid)
        assertNull(result.result)
    }

    @Test
    fun aNativeCancelIconIsShownAlsoWithAnEmptyJsonConfiguration() {
        val configuration = TextDataScannerConfiguration(
            TextDataScannerJsonConfiguration(), TextDataScannerNativeConfiguration(io.gallero.sdk.ui.base.R.drawable.gallero_arrow_back_24)
        )
        val intent = TextDataScannerActivity.newIntent(app, configuration)
        val activity = Robolectric.buildActivity(TextDataScannerActivity::class.java, intent).create().get()

        val cancelView = activity.findViewById<TextDataCameraView>(R.id.genericTextCameraView).binding.cancelView
        assertEquals(View.VISIBLE, cancelView.findViewById<View>(io.gallero.sdk.ui.base.R.id.cancelIconBtn).visibility)
    }

    @Test
    fun behindTheGateTheTextReadComesBack() {
        System.setProperty("gallero.camera.image", textPicture("INVOICE 4711").path)
        val intent = TextDataScannerActivity.newIntent(app, TextDataScannerConfiguration(step))
        val controller = Robolectric.buildActivity(TextDataScannerActivity::class.java, intent).create()
        val view = controller.get().findViewById<TextDataCameraView>(R.id.genericTextCameraView)
        val camera = view.binding.galleroCameraView
        // The screen's frame handler with the feature granted: the licensed text recogniser, as
        // the SDK builds it then, reads each frame (whole) and hands the result to the screen.
        val recognizer = GenericTextRecognizerImpl()
        ScreenFlows.grantFrames(camera, GenericTextFrameHandler::class.java, view, { recognizer.recognize(it.frame, it.width, it.height, it.frameOrientation, null) }) { result -> view.handle(CameraResult.Success(result)) }
        val activity = controller.start().resume().visible().get()

        waitFor(60) { activity.isFinishing }

        val result = result(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // the step travels in the Intent as JSON, which carries no tag: the screen names it "stepFromJson"
        assertEquals("stepFromJson", result.result!!.single().tag)
        assertEquals("INVOICE 4711", result.result!!.single().text)
    }

    /** A picture of [text] in black on white. */
    private fun textPicture(text: String): File =
        ScreenFlows.textPicture(Font(Font.SANS_SERIF, Font.BOLD, 48), 560, 120, 30, 120 / 2 + 16, 0, text)
}
