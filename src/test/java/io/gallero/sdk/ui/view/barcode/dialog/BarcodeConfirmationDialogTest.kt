/*
 * Shows the barcode confirmation dialog inside a real fragment activity, then checks the text it
 * builds from a two-item scan result and what each way of closing it reports. Host implements the
 * dialog's callback interface and records the confirmed result and the number of rejections.
 * Confirm, retry and cancel each land in one of these two callbacks. Every test goes through show,
 * which drains pending fragment transactions and the main looper so the dialog's window exists
 * before its views are looked up.
 */
package io.gallero.sdk.ui.view.barcode.dialog

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import io.gallero.sdk.ui.barcode.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import quarovel.BarcodeFormat
import quarovel.BarcodeItem2
import quarovel.BarcodeScanResult

@RunWith(RobolectricTestRunner::class)
class BarcodeConfirmationDialogTest {

    /** The screen's side of the dialog: it hears the user's answer. */
    class Host : FragmentActivity(), BarcodeConfirmationDialogInterface {
        var confirmed: BarcodeScanResult? = null
        var rejections = 0

        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme is set before super.onCreate, as Android requires, so the dialog's views
            // inflate against the scanner theme.
            setTheme(io.gallero.sdk.ui.barcode.R.style.GalleroSdkBarcodeScannerTheme)
            super.onCreate(savedInstanceState)
        }

        override fun onBarcodeConfirmed(result: BarcodeScanResult) {
            confirmed = result
        }

        override fun onBarcodeRejected() {
            rejections++
        }
    }

    /**
     * Builds an item that holds only text, that text's bytes and a format; every other field is
     * empty or null.
     */
    private fun item(text: String, format: BarcodeFormat) =
        BarcodeItem2(text, text.toByteArray(), emptyArray(), format, null, null, null, emptyMap())

    private fun show(format: BarcodeDialogFormat): Pair<Host, BarcodeConfirmationDialog> {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        // Two items in this order. The dialog text keeps that order and separates the items with a
        // blank line.
        val result = BarcodeScanResult(listOf(item("4006381333931", BarcodeFormat.EAN_13), item("hello", BarcodeFormat.QR_CODE)))
        val configuration = BarcodeConfirmationDialogConfiguration(
            true, title = "%d found", confirmButtonTitle = "OK", retryButtonTitle = "Again", dialogTextFormat = format
        )
        val dialog = BarcodeConfirmationDialog.newInstance(configuration, result)
        dialog.show(host.supportFragmentManager, "confirm")
        // show only commits a transaction. Executing it and idling the looper lets the dialog be
        // created and laid out before the test reads it.
        host.supportFragmentManager.executePendingTransactions()
        ShadowLooper.idleMainLooper()
        return host to dialog
    }

    @Test
    fun showsTheCodesWithTheirTypesAndConfirmHandsTheResultToTheScreen() {
        val (host, dialog) = show(BarcodeDialogFormat.TYPE_AND_CODE)
        val window = dialog.dialog!!
        // TYPE_AND_CODE prefixes each code with its format name and ": ".
        assertEquals("EAN_13: 4006381333931\n\nQR_CODE: hello",
            window.findViewById<TextView>(R.id.gallero_sdk_view_barcode_text).text.toString())
        val confirm = window.findViewById<Button>(R.id.gallero_sdk_view_barcode_confirm_button)
        assertEquals("OK", confirm.text.toString())

        confirm.performClick()
        ShadowLooper.idleMainLooper()
        // Confirm passes the whole result, both items in scan order, to onBarcodeConfirmed, and
        // counts no rejection.
        assertEquals(listOf("4006381333931", "hello"), host.confirmed!!.barcodeItems.map { it.text })
        assertEquals(0, host.rejections)
    }

    @Test
    fun retryAndBackCountAsRejection() {
        val (host, dialog) = show(BarcodeDialogFormat.CODE)
        // CODE drops the format prefix and keeps only the codes.
        assertEquals("4006381333931\n\nhello",
            dialog.dialog!!.findViewById<TextView>(R.id.gallero_sdk_view_barcode_text).text.toString())
        // Retry is reported as one rejection and confirms nothing.
        dialog.dialog!!.findViewById<Button>(R.id.gallero_sdk_view_barcode_retry_button).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(1, host.rejections)
        assertNull(host.confirmed)

        // A fresh activity and dialog, so the rejection count below starts from zero.
        val (other, second) = show(BarcodeDialogFormat.CODE)
        // cancel() acts like the back button: a cancelled dialog is also reported as a rejection.
        second.dialog!!.cancel()
        ShadowLooper.idleMainLooper()
        assertEquals(1, other.rejections)
        assertSame(null, other.confirmed)
    }
}
