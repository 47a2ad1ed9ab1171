/*
 * Tests the document scanner's JSON configuration. fromJson merges the custom keys over the asset
 * defaults, including inside nested objects. The typed setters write SDK values into the JSON
 * model in its own forms: JsonColor, JsonCameraModule, JsonOrientationLockMode and
 * JsonAspectRatio. The model must serialise with GsonHelper's Gson and read back equal, with
 * colours written as #AARRGGBB strings. The malformed cases show that several kinds of bad input
 * all raise JsonParseException: truncated JSON, bad colour values and a non-object root.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.graphics.Color
import org.robolectric.RuntimeEnvironment
import app.camera.CameraFacing
import com.google.gson.JsonParseException
import di.sap.AppContextHolder
import io.gallero.sdk.AspectRatio
import io.gallero.sdk.ui.configuration.json.GsonHelper
import io.gallero.sdk.ui.configuration.json.JsonAspectRatio
import io.gallero.sdk.ui.configuration.json.JsonCameraModule
import io.gallero.sdk.ui.configuration.json.JsonColor
import io.gallero.sdk.ui.configuration.json.JsonOrientationLockMode
import io.gallero.sdk.ui.configuration.json.toSdk
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.camera.configuration.json.DocumentScannerJsonConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DocumentScannerConfigurationTest {

    @Before
    fun setUp() {
        // Each test gets Robolectric's application in AppContextHolder before any configuration is
        // built.
        AppContextHolder.initialize(RuntimeEnvironment.getApplication())
    }

    @Test
    fun customJsonIsLaidOverTheAssetDefaultsAndSurvivesAJsonRoundTrip() {
        val configuration = DocumentScannerConfiguration.fromJson(
            """{"cancelButtonTitle": "Back", "topBarBackgroundColor": "#80112233",
               "orientationLockMode": "LANDSCAPE", "requiredAspectRatios": [{"width": 3, "height": 4}],
               "accessibilityConfiguration": {"cancelButtonAccessibilityLabel": "Close"}}"""
        )
        // config is the JSON model the setters below write into, so the later checks read it
        // directly.
        val json = configuration.config

        assertEquals("Back", json.cancelButtonTitle)
        // The alpha byte is kept: #80112233 yields the ARGB int 0x80112233.
        assertEquals(0x80112233.toInt(), json.topBarBackgroundColor!!.toSdk())
        assertEquals(CameraOrientationMode.LANDSCAPE, json.orientationLockMode!!.toSdk())
        // Aspect ratios are held as doubles, so 3 and 4 become 3.0 and 4.0.
        assertEquals(listOf(JsonAspectRatio(3.0, 4.0)), json.requiredAspectRatios)
        // untouched keys, also inside the nested object, keep the asset's values
        assertEquals("Move closer", json.textHintTooSmall)
        assertEquals(JsonCameraModule.BACK, json.cameraModule)
        // The nested object is merged key by key: the custom label replaces the asset's, while the
        // asset's hint survives next to it.
        assertEquals("Close", json.accessibilityConfiguration!!.cancelButtonAccessibilityLabel)
        assertEquals("Captures a page", json.accessibilityConfiguration!!.shutterButtonAccessibilityHint)

        configuration.setTopBarButtonsActiveColor(Color.RED)
        configuration.setCameraModule(CameraFacing.FRONT)
        configuration.setOrientationLockMode(CameraOrientationMode.PORTRAIT)
        // The SDK's AspectRatio is converted into JsonAspectRatio when stored.
        configuration.setRequiredAspectRatios(arrayListOf(AspectRatio(1.0, 1.414)))

        // The same Gson setup is used for writing and reading, so its handling of the Json types
        // applies both ways.
        val gson = GsonHelper.prepareGson()
        val text = gson.toJson(json)
        // Equality after the round trip shows that every field the setters touched can be written
        // and read back.
        assertEquals(json, gson.fromJson(text, DocumentScannerJsonConfiguration::class.java))
        assertEquals(JsonColor(Color.RED), json.topBarButtonsActiveColor)
        // Color.RED is written as #FFFF0000: alpha first, then red, green and blue, two hex digits
        // each.
        assertEquals(true, text.contains("\"topBarButtonsActiveColor\":\"#FFFF0000\""))
        assertEquals(JsonCameraModule.FRONT, json.cameraModule)
        assertEquals(JsonOrientationLockMode.PORTRAIT, json.orientationLockMode)
        // Compared with zero tolerance, so the width passes through the conversion unchanged.
        assertEquals(AspectRatio(1.0, 1.414).width, json.requiredAspectRatios!!.single().toSdk().width, 0.0)
    }

    @Test
    fun malformedConfigurationsAreRefused() {
        // Truncated JSON raises JsonSyntaxException, a subclass of JsonParseException, so one type
        // covers all four cases.
        assertThrows(JsonParseException::class.java) { DocumentScannerConfiguration.fromJson("{\"cancelButtonTitle\": ") }
        // A colour with five hex digits, unlike the eight-digit #AARRGGBB form used above, is
        // refused.
        assertThrows(JsonParseException::class.java) { DocumentScannerConfiguration.fromJson("{\"polygonColor\": \"#12345\"}") }
        // A number where a colour string is expected is refused too.
        assertThrows(JsonParseException::class.java) { DocumentScannerConfiguration.fromJson("{\"polygonColor\": 42}") }
        // An array at the root cannot be read as the configuration object.
        assertThrows(JsonParseException::class.java) { DocumentScannerConfiguration.fromJson("[1, 2]") }
    }
}
