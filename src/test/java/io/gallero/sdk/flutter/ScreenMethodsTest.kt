/*
 * Sends screen-starting methods straight to the host activity's engine and plays both sides of the
 * exchange. It waits for the activity the plugin starts for a result, builds that screen with
 * Robolectric and waits until it finishes. It then passes the result code and intent back to the
 * host activity and only after that waits for the channel reply. Each screen is expected to finish
 * with result code 501 and a CANCELED success, while malformed configuration must come back as a
 * parse error.
 */
package io.gallero.sdk.flutter

import android.Manifest
import android.app.Activity
import android.os.Looper
import host.DartSide
import host.DartSide.Reply
import io.flutter.plugin.common.MethodCall
import io.gallero.sdk.GalleroSDK
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The scanner plugin's screen methods (MRZ, health insurance card, licence plate, ID documents,
 * barcode, batch barcode, document scanner, cropping) sent as the Dart
 * side sends them; the screen the plugin starts runs under Robolectric, fed by the camera stand-in,
 * and its result goes back to the host activity.
 */
@RunWith(RobolectricTestRunner::class)
class ScreenMethodsTest {

    private lateinit var dart: DartSide

    @Before
    fun startHostApp() {
        GalleroSDK.sdkComponent = null
        // The screens started here find the camera permission already granted on the application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        dart = DartSide()
    }

    /**
     * Polls for up to 20 seconds, idling the main looper before each check and sleeping 20 ms
     * between checks. It returns the first non-null value and otherwise fails with a timeout.
     */
    private fun <T> await(done: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            done()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /** Sends [method] with [arguments], runs the screen it starts to its end and gives the reply and the screen's result code. */
    private fun callScreen(method: String, arguments: Any?): Pair<Reply, Int> {
        var reply: Reply? = null
        // The callback reads the envelope as follows: null means not implemented, a one-element
        // list holds a success value, and otherwise the list holds an error's code, message and
        // details.
        dart.activity.flutterEngine.dartExecutor.handleMessageFromDart("gallero_sdk", MethodCall(method, arguments)) { envelope ->
            reply = when {
                envelope == null -> Reply.NotImplemented
                (envelope as List<*>).size == 1 -> Reply.Success(envelope[0])
                else -> Reply.Error(envelope[0] as String, envelope[1] as String?, envelope[2])
            }
        }
        val started = await { shadowOf(dart.activity).nextStartedActivityForResult }
        @Suppress("UNCHECKED_CAST")
        val screenClass = Class.forName(started.intent.component!!.className) as Class<Activity>
        val screen = Robolectric.buildActivity(screenClass, started.intent).setup().get()
        // takeIf turns false into null, so await keeps polling until the screen is finishing.
        await { screen.isFinishing.takeIf { it } }
        val resultCode = shadowOf(screen).resultCode
        // Hands the screen's result to the host activity, which passes it on to the plugin. Only
        // then can the pending reply arrive, so the reply is awaited last.
        shadowOf(dart.activity).receiveResult(started.intent, resultCode, shadowOf(screen).resultIntent)
        return await { reply } to resultCode
    }

    @Test
    fun screensStartedFromDartEndWithTheLicenceRefusal() {
        for (method in listOf("startMrzScanner", "startEhicScanner", "startLicensePlateScanner", "startGenericDocumentRecognizer",
            "startBarcodeScanner", "startBatchBarcodeScanner")) {
            val (reply, resultCode) = callScreen(method, """{"flashEnabled": false}""")
            println("> gallero_sdk $method\n< $reply (screen result $resultCode)")
            // Each screen must end with result code 501, and the plugin must answer a success of
            // CANCELED, not an error.
            assertEquals(method, 501, resultCode)
            assertEquals(method, Reply.Success("CANCELED"), reply)
        }
    }

    @Test
    fun documentScannerAndCroppingStartedFromDartEndWithTheLicenceRefusal() {
        val (scanned, scannerCode) = callScreen("startDocumentScanner", mapOf("multiPageEnabled" to true))
        assertEquals(501, scannerCode)
        assertEquals(Reply.Success("CANCELED"), scanned)
        // The cropping screen needs a page, so one is created first through the same channel.
        val page = dart.call("gallero_sdk", "createPage", mapOf("originalImageFileUri" to "file://${File("examples/page.jpg").absolutePath}"))
        val (cropped, croppingCode) = callScreen("startCroppingScreen", mapOf("page" to DartSide.fromJson((page as Reply.Success).value as String)))
        assertEquals(501, croppingCode)
        assertEquals(Reply.Success("CANCELED"), cropped)
    }

    @Test
    fun malformedConfigurationGivesTheParseError() {
        // A polygon given as a number also counts as malformed configuration, and the reply comes
        // back without any screen being run.
        assertEquals(Reply.Error("ParseConfigException", "", null), dart.call("gallero_sdk", "startCroppingScreen", mapOf("polygon" to 1)))
        for (method in listOf("startMrzScanner", "startEhicScanner", "startLicensePlateScanner", "startDocumentScanner",
            "startGenericDocumentRecognizer", "startBatchBarcodeScanner")) {
            // The JSON text breaks off after the colon, so parsing the configuration fails.
            val reply = dart.call("gallero_sdk", method, """{"flashEnabled": """)
            assertEquals(method, Reply.Error("ParseConfigException", "", null), reply)
        }
        // the barcode scanner answers the exception's name
        assertEquals("JsonSyntaxException", (dart.call("gallero_sdk", "startBarcodeScanner", """{"flashEnabled": """) as Reply.Error).code)
    }
}
