/*
 * Checks that barcode scanner configurations built from partial JSON are merged over the bundled
 * asset's defaults. It also checks that the typed setters write into the JSON-shaped parameter
 * objects, and that those parameters come back equal after a Parcel round trip, the way they reach
 * the scanner screen. Malformed JSON must surface as Gson's syntax exception. The batch scanner
 * gets the same round trip, with its native parameters carrying the formatted-data mapper as a
 * class rather than as an instance. setUp fills AppContextHolder before each test, ahead of any
 * fromJson call.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import android.graphics.Color
import android.os.Parcel
import di.sap.AppContextHolder
import io.gallero.sdk.ui.configuration.json.JsonBarcodeFormat
import io.gallero.sdk.ui.configuration.json.JsonBarcodeImageGenerationType
import io.gallero.sdk.ui.configuration.json.JsonCameraModule
import io.gallero.sdk.ui.configuration.json.JsonColor
import io.gallero.sdk.ui.view.barcode.SelectionOverlayConfiguration
import io.gallero.sdk.ui.view.barcode.batch.configuration.BatchBarcodeScannerConfiguration
import io.gallero.sdk.ui.view.barcode.configuration.json.BarcodeScannerParameter
import io.gallero.sdk.ui.view.barcode.configuration.json.iterator
import io.gallero.sdk.ui.view.barcode.configuration.json.toSdk
import io.gallero.sdk.ui.view.barcode.dialog.BarcodeConfirmationDialogConfiguration
import io.gallero.sdk.ui.view.barcode.dialog.BarcodeDialogFormat
import com.google.gson.JsonSyntaxException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import overlay.BarcodeTextFormat
import quarovel.BarcodeFormat
import quarovel.BarcodeFormattedDataDecoder
import quarovel.BarcodeItem2
import quarovel.BarcodeItemDetails

@RunWith(RobolectricTestRunner::class)
class BarcodeScannerConfigurationTest {

    @Before
    fun setUp() {
        // Each test gets Robolectric's application in AppContextHolder before any configuration is
        // built.
        AppContextHolder.initialize(RuntimeEnvironment.getApplication())
    }

    /**
     * Writes the value into a fresh Parcel and reads it back, the path a Parcelable takes inside
     * an Intent. The tests compare the copy with the original, so a field left out of the
     * write/read pair shows up as an inequality.
     */
    private fun <T : android.os.Parcelable> parcelRoundTrip(value: T): T {
        val parcel = Parcel.obtain()
        try {
            parcel.writeParcelable(value, 0)
            // Rewinds to the start; otherwise the read would begin after the written bytes and
            // find nothing.
            parcel.setDataPosition(0)
            // Reads with the test class's loader so the SDK's Parcelable classes can be found. The
            // !! fails the test if null comes back.
            @Suppress("DEPRECATION")
            return parcel.readParcelable(javaClass.classLoader)!!
        } finally {
            // Recycled in finally so the pooled Parcel goes back even when a read throws.
            parcel.recycle()
        }
    }

    @Test
    fun customJsonIsLaidOverTheAssetDefaultsAndTheSettersReachTheScreenParameters() {
        val configuration = BarcodeScannerConfiguration.fromJson(
            """{"cancelButtonTitle": "Back", "barcodeFormats": ["QR_CODE", "EAN_13"],
               "barcodeImageGenerationType": "VIDEO_FRAME", "autoCancelTimeout": 5}"""
        )
        // The setters called below write into this same object: the EAN_8 filter and the overlay
        // and dialog settings all show up in its round-tripped copy.
        val params = configuration.params
        assertEquals("Back", params.cancelButtonTitle)
        assertEquals(listOf(JsonBarcodeFormat.QR_CODE, JsonBarcodeFormat.EAN_13), params.barcodeFormats)
        // The stored value is the JSON enum, so toSdk converts it before comparing with the SDK's
        // own enum.
        assertEquals(BarcodeImageGenerationType.VIDEO_FRAME, params.barcodeImageGenerationType!!.toSdk())
        assertEquals(5, params.autoCancelTimeout)
        // untouched keys keep the asset's values
        assertEquals(JsonCameraModule.BACK, params.cameraModule)
        assertEquals(true, params.successBeepEnabled)

        configuration.setSelectionOverlayConfiguration(
            SelectionOverlayConfiguration(overlayEnabled = true, textFormat = BarcodeTextFormat.CODE_AND_TYPE, polygonColor = Color.RED)
        )
        configuration.setConfirmationDialogConfiguration(
            BarcodeConfirmationDialogConfiguration(true, title = "%d found", dialogTextFormat = BarcodeDialogFormat.CODE)
        )
        // Replaces the two formats from the JSON, so afterwards the list holds only EAN_8, stored
        // as the JSON enum.
        configuration.setBarcodeFormatsFilter(listOf(BarcodeFormat.EAN_8))

        // the configuration travels to the screen in a Parcel and is applied by its parameter list
        val copy = parcelRoundTrip(params)
        assertEquals(params, copy)
        // The setters store JSON-shaped copies, and toSdk turns them back into SDK values. The
        // highlighted polygon colour was never set, so it stays null.
        val overlay = copy.overlayConfiguration!!.toSdk()
        assertEquals(true, overlay.overlayEnabled)
        assertEquals(BarcodeTextFormat.CODE_AND_TYPE, overlay.textFormat)
        assertEquals(Color.RED, overlay.polygonColor)
        assertNull(overlay.highlightedPolygonColor)
        val dialog = copy.confirmationDialogConfiguration!!.toSdk()
        assertEquals(true, dialog.resultWithConfirmationEnabled)
        assertEquals("%d found", dialog.title)
        assertEquals(BarcodeDialogFormat.CODE, dialog.dialogTextFormat)
        assertEquals(listOf(JsonBarcodeFormat.EAN_8), copy.barcodeFormats)
        // iterator lists the parameters that are present. The overlay and dialog entries appear
        // once their setters have run.
        val parameters = copy.iterator
        assertEquals(true, parameters.contains(BarcodeScannerParameter.OverlayConfiguration))
        assertEquals(true, parameters.contains(BarcodeScannerParameter.ConfirmationDialogConfiguration))
    }

    @Test
    fun aMalformedCustomJsonIsRefused() {
        // The input stops right after a colon, so parsing fails. fromJson lets Gson's exception
        // escape instead of returning defaults.
        assertThrows(JsonSyntaxException::class.java) { BarcodeScannerConfiguration.fromJson("{\"cancelButtonTitle\": ") }
    }

    /**
     * A named nested class, so the native parameters can carry its Class object through the Parcel
     * for the last assertion. It turns each item into details titled "T" that hold the item's
     * text.
     */
    class TitleMapper : BarcodeFormattedDataDecoder {
        override fun decodeFormattedData(barcodeItem: BarcodeItem2) = BarcodeItemDetails("T", barcodeItem.text)
    }

    @Test
    fun batchConfigurationKeepsItsListTextsAndTheFormattedDataMapperClass() {
        val configuration = BatchBarcodeScannerConfiguration.fromJson("""{"submitButtonTitle": "Done"}""")
        configuration.setFinderLineColor(Color.GREEN)
        configuration.setFormattedBarcodeDataMapper(TitleMapper())

        val params = parcelRoundTrip(configuration.params)
        assertEquals("Done", params.submitButtonTitle)
        // clearButtonTitle was never set, so "Clear" comes from the batch asset's defaults.
        assertEquals("Clear", params.clearButtonTitle)
        // A colour passed to the setter is stored wrapped in JsonColor.
        assertEquals(JsonColor(Color.GREEN), params.finderLineColor)
        // The native parameters travel in their own Parcel. Only the mapper's class survives,
        // which is what is compared.
        val native = parcelRoundTrip(configuration.nativeParams)
        assertEquals(TitleMapper::class.java, native.formattedDataMapper)
    }
}
