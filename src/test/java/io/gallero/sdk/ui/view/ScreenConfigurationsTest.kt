/*
 * Each test builds a screen configuration, mostly through fromJson, and compares chosen keys
 * against the values given in JSON, set through setters, or left to the defaults. It then checks
 * that the params equal their copy after a Parcel round trip. setUp hands AppContextHolder the
 * Robolectric application before every test, ahead of any fromJson call.
 */
package io.gallero.sdk.ui.view

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonSyntaxException
import di.sap.AppContextHolder
import io.gallero.sdk.ui.configuration.json.JsonCameraModule
import io.gallero.sdk.ui.configuration.json.JsonColor
import io.gallero.sdk.ui.view.check.configuration.CheckRecognizerConfiguration
import io.gallero.sdk.ui.view.check.configuration.json.JsonCheckStandard
import io.gallero.sdk.ui.view.genericdocument.configuration.GenericDocumentRecognizerConfiguration
import io.gallero.sdk.ui.view.genericdocument.configuration.json.JsonGenericDocumentType
import io.gallero.sdk.ui.view.generictext.configuration.TextDataScannerConfiguration
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerStep
import io.gallero.sdk.ui.view.hic.configuration.HealthInsuranceCardScannerConfiguration
import io.gallero.sdk.ui.view.licenseplate.configuration.LicensePlateScannerConfiguration
import io.gallero.sdk.ui.view.licenseplate.configuration.json.JsonLicensePlateScanStrategy
import io.gallero.sdk.ui.view.mc.configuration.MedicalCertificateRecognizerConfiguration
import io.gallero.sdk.ui.view.mrz.configuration.MRZScannerConfiguration
import io.gallero.sdk.ui.view.vin.configuration.VinScannerConfiguration
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The screens' configurations as a host app builds them: fromJson lays the caller's keys over the
 * screen's asset defaults, and the result travels in the screen's Intent as a Parcelable.
 */
@RunWith(RobolectricTestRunner::class)
class ScreenConfigurationsTest {

    @Before
    fun setUp() {
        AppContextHolder.initialize(RuntimeEnvironment.getApplication())
    }

    /**
     * Writes the value with its class, rewinds to position 0 and reads it back through the value's
     * own class loader, which gives a freshly built object. assertEquals on it then shows every
     * field survived. The parcel is recycled once read.
     */
    private fun <T : Parcelable> parcelled(value: T): T? {
        val parcel = Parcel.obtain()
        parcel.writeParcelable(value, 0)
        parcel.setDataPosition(0)
        // The ClassLoader-only overload of readParcelable is deprecated on newer Android levels in
        // favour of a typed one.
        @Suppress("DEPRECATION")
        val copy = parcel.readParcelable<T>(value.javaClass.classLoader)
        parcel.recycle()
        return copy
    }

    @Test
    fun textScreensMergeCustomKeysOverTheirAssetDefaults() {
        val vin = VinScannerConfiguration.fromJson("""{"cancelButtonTitle": "Back", "cameraModule": "FRONT"}""").params
        assertEquals("Back", vin.cancelButtonTitle)
        assertEquals(JsonCameraModule.FRONT, vin.cameraModule)
        // Only two keys were given, so guidanceText must come from the asset defaults.
        assertEquals("Place the VIN in the frame", vin.guidanceText)
        assertEquals(vin, parcelled(vin))

        val plate = LicensePlateScannerConfiguration.fromJson("""{"scanStrategy": "CLASSIC"}""").params
        assertEquals(JsonLicensePlateScanStrategy.CLASSIC, plate.scanStrategy)
        assertEquals("Retry", plate.confirmationDialogRetryButtonTitle)
        assertEquals(plate, parcelled(plate))
        // Setters on a configuration built from empty JSON change only their own keys.
        // finderLineColor and cancelButtonTitle must still equal the defaults seen in plate.
        val plateSetters = LicensePlateScannerConfiguration.fromJson("{}").apply {
            // 0xFF112233 is a Long literal above Int.MAX_VALUE. toInt() gives the ARGB int
            // -15654349, that is 4279312947 - 4294967296.
            setFinderTextHintColor(0xFF112233.toInt())
            setConfirmationDialogConfirmButtonTitle("Keep")
        }.params
        assertEquals(JsonColor(0xFF112233.toInt()), plateSetters.finderTextHintColor)
        assertEquals(plate.finderLineColor, plateSetters.finderLineColor)
        assertEquals("Keep", plateSetters.confirmationDialogConfirmButtonTitle)
        assertEquals(plate.cancelButtonTitle, plateSetters.cancelButtonTitle)

        // The text screen is configured through its constructor with a TextDataScannerStep rather
        // than JSON, yet its highlight colour still comes from the defaults.
        val text = TextDataScannerConfiguration(TextDataScannerStep("id", "Id", "Scan the number", pattern = "[0-9]+"))
        assertEquals("[0-9]+", text.config.textDataScannerStep!!.pattern)
        assertEquals(JsonColor(0xFF4CAF50.toInt()), text.config.wordBoxHighlightColor)
        assertEquals(text.config, parcelled(text.config))

        val mrz = MRZScannerConfiguration.fromJson("""{"successBeepEnabled": false}""").params
        assertEquals(false, mrz.successBeepEnabled)
        // A delta of 0.0 demands exactly 1.0 for the default finder width.
        assertEquals(1.0, mrz.finderAspectRatio!!.width, 0.0)
        assertEquals(mrz, parcelled(mrz))
    }

    @Test
    fun wholeFormScreensMergeCustomKeysOverTheirAssetDefaults() {
        val hic = HealthInsuranceCardScannerConfiguration.fromJson("""{"detectionStatusSuccessText": "Done"}""").params
        assertEquals("Done", hic.detectionStatusSuccessText)
        assertEquals("No card found", hic.detectionStatusFailedDetectionText)
        assertEquals(hic, parcelled(hic))

        val document = GenericDocumentRecognizerConfiguration.fromJson("""{"acceptedDocumentTypes": ["DE_PASSPORT"]}""").params
        assertEquals(listOf(JsonGenericDocumentType.DE_PASSPORT), document.acceptedDocumentTypes)
        assertEquals("Submit", document.submitButtonTitle)
        assertEquals(document, parcelled(document))

        val check = CheckRecognizerConfiguration.fromJson("""{"acceptedCheckStandards": ["USA"]}""").params
        assertEquals(listOf(JsonCheckStandard.USA), check.acceptedCheckStandards)
        assertEquals("Processing", check.userGuidanceStringValues!!.processing)
        assertEquals(check, parcelled(check))

        val mc = MedicalCertificateRecognizerConfiguration.fromJson("""{"recognizePatientInfo": false}""").params
        assertEquals(false, mc.recognizePatientInfo)
        assertEquals("OK", mc.errorDialogOkButton)
        assertEquals(mc, parcelled(mc))
    }

    /**
     * Input cut off right after a key must make fromJson throw Gson's JsonSyntaxException.
     */
    @Test(expected = JsonSyntaxException::class)
    fun malformedJsonIsRefused() {
        VinScannerConfiguration.fromJson("""{"cancelButtonTitle": """)
    }
}
