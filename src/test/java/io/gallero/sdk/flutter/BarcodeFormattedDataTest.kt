/*
 * Runs the Flutter formatted-data decoder on a worker thread while the test pumps Robolectric's
 * main looper, because the decoder waits for an answer that the Dart side gives on the main
 * thread. The first request checks the default title and subtitle, and that exactly one call went
 * over the plugin channel. The second request replaces the Dart handler with one that answers no
 * title.
 */
package io.gallero.sdk.flutter

import android.os.Looper
import host.DartSide
import io.gallero.sdk.GalleroSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import quarovel.BarcodeFormat
import quarovel.BarcodeItem2
import quarovel.BarcodeItemDetails
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/**
 * The batch barcode screen's formatted-data request: the mapper Flutter hands the screen asks the
 * Dart side (through the plugin's channel) for each item's title and subtitle.
 */
@RunWith(RobolectricTestRunner::class)
class BarcodeFormattedDataTest {

    private fun decodeOffMainThread(item: BarcodeItem2): BarcodeItemDetails {
        // The screen decodes on a background dispatcher; the Dart side answers on the main thread.
        val future = CompletableFuture.supplyAsync { FlutterBarcodeFormattedDataDecoder().decodeFormattedData(item) }
        // Waits at most 10 seconds, idling the main looper every 5 ms so that queued channel
        // messages and replies are delivered to the waiting decoder.
        val end = System.currentTimeMillis() + 10_000
        while (!future.isDone && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // If the loop ran out of time, get waits one more second and then throws TimeoutException,
        // which fails the test.
        return future.get(1, TimeUnit.SECONDS)
    }

    @Test
    fun theDartSideAnswersTheTitleAndSubtitleOfEachItem() {
        GalleroSDK.sdkComponent = null
        val dart = DartSide()
        val item = BarcodeItem2("4006381333931", "4006381333931".toByteArray(), emptyArray(), BarcodeFormat.EAN_13, null, null, null, emptyMap())

        val details = decodeOffMainThread(item)

        // The default title is the format's name followed by the value's length, 13 characters
        // here, and the subtitle is the raw text.
        assertEquals(BarcodeItemDetails("EAN_13 (13 characters)", "4006381333931"), details)
        assertTrue(dart.callsFromNative.single(), dart.callsFromNative.single().startsWith("gallero_sdk formatBarcodeItem"))

        // a Dart app that answers without a title: the format's name stands in, the subtitle is kept
        dart.answers["formatBarcodeItem"] = { hashMapOf<String, Any>("subtitle" to "Chocolate") }
        assertEquals(BarcodeItemDetails("EAN_13", "Chocolate"), decodeOffMainThread(item))
    }
}
