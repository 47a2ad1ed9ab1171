/*
 * Checks that a cropping configuration built from JSON fills in the fields it names, keeps
 * defaults for the others and holds the page it was made for. It also checks that its JSON
 * parameters, once changed through the configuration's setters, come back equal after a round trip
 * through an Android Parcel. Robolectric supplies the framework, and setUp hands its application
 * to AppContextHolder before each test.
 */
package io.gallero.sdk.ui.view.edit.configuration

import android.os.Parcel
import di.sap.AppContextHolder
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.ui.configuration.json.JsonColor
import io.gallero.sdk.ui.view.base.configuration.OrientationMode
import io.gallero.sdk.ui.view.edit.configuration.json.CroppingJsonConfiguration
import io.gallero.sdk.ui.view.edit.configuration.json.toSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CroppingConfigurationTest {

    @Before
    fun setUp() {
        AppContextHolder.initialize(RuntimeEnvironment.getApplication())
    }

    @Test
    fun croppingConfigurationFromJsonKeepsItsPageAndSurvivesParcelling() {
        val page = Page(pageId = "page-1", filter = ImageFilterType.NONE)
        val configuration = CroppingConfiguration.fromJson(
            page, """{"doneButtonTitle": "Crop", "polygonColor": "#FF00FF00", "orientationLockMode": "NONE"}"""
        )
        val params = configuration.params
        assertEquals("Crop", params.doneButtonTitle)
        assertEquals(JsonColor(0xFF00FF00.toInt()), params.polygonColor)
        // "NONE" parses to a non-null JSON value, so the !! holds, but toSdk maps it to no SDK
        // mode at all.
        assertNull(params.orientationLockMode!!.toSdk())
        // The JSON has no rotateButtonTitle, so this is the default that the configuration fills
        // in.
        assertEquals("Rotate", params.rotateButtonTitle)
        assertEquals(page, configuration.nativeParams.page)

        // The setters write into the same params object that is parcelled below, which is why the
        // copy reads back LANDSCAPE.
        configuration.setOrientationLockMode(OrientationMode.LANDSCAPE)
        configuration.setRotateButtonHidden(true)
        configuration.setPolygonLineWidth(8)
        val parcel = Parcel.obtain()
        parcel.writeParcelable(params, 0)
        // Rewinds to the start, or readParcelable would begin after the data just written.
        parcel.setDataPosition(0)
        val copy = parcel.readParcelable<CroppingJsonConfiguration>(CroppingJsonConfiguration::class.java.classLoader)
        parcel.recycle()
        // Equality needs every field, including the three set above, to survive writing and
        // re-creating from the Parcel.
        assertEquals(params, copy)
        assertEquals(OrientationMode.LANDSCAPE, copy!!.orientationLockMode!!.toSdk())
    }
}
