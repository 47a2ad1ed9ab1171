/*
 * Adds a photo to the started SDK's page storage, then opens the cropping screen on it with a JSON
 * configuration and reads the outcome through extractResult. Without a licence, the screen still
 * inflates and applies its texts and colour, then finishes at once with 501 and no page. When the
 * SDK start is forgotten after the page is stored, it finishes with 502.
 */
package io.gallero.sdk.ui.view.edit

import android.graphics.drawable.ColorDrawable
import android.widget.FrameLayout
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.ui.view.ScreenFlows
import io.gallero.sdk.ui.view.edit.configuration.CroppingConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The cropping screen opened as a host opens it: its intent from a configuration holding the page.
 */
@RunWith(RobolectricTestRunner::class)
class CroppingActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun open(page: Page, json: String) = Robolectric.buildActivity(
        CroppingActivity::class.java, CroppingActivity.newIntent(app, CroppingConfiguration.fromJson(page, json))
    ).setup().get()

    @Test
    fun opensWithItsConfigurationAndEndsWith501WithoutALicence() {
        val ui = ScreenFlows.startSdk()
        // The page must be in storage before the configuration is built, because fromJson takes
        // the Page itself.
        val page = Page(ui.pageFileStorage().add(ScreenFlows.photo()))
        val activity = open(page, """{"doneButtonTitle": "Crop", "hintTitle": "Move the corners", "topBarBackgroundColor": "#FF336699"}""")
        val polygon = activity.findViewById<EditPolygonView>(io.gallero.sdk.ui.docdetector.R.id.polygonView).binding
        assertEquals("Crop", polygon.done.text.toString())
        assertEquals("Move the corners", polygon.hintTextView.text.toString())
        assertEquals(0xFF336699.toInt(), (polygon.topBar.background as ColorDrawable).color)

        // No waiting here: the screen is already finishing after setup().
        assertTrue(activity.isFinishing)
        val result = CroppingActivity.extractResult(shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        assertEquals(501, result.resultCode)
        assertTrue(result.isLicenseInvalid)
        assertNull(result.result)
    }

    @Test
    fun endsWith502WithoutTheSdkStart() {
        val ui = ScreenFlows.startSdk()
        val page = Page(ui.pageFileStorage().add(ScreenFlows.photo()))
        // Forgotten after the page is stored, so storage still worked but the screen sees no
        // started SDK.
        ScreenFlows.forgetSdkStart()
        val activity = open(page, "{}")
        assertTrue(activity.isFinishing)
        // The raw code is checked first. extractResult, given 502 with no intent, still reports
        // sdkIsNotInitialized.
        assertEquals(502, shadowOf(activity).resultCode)
        assertTrue(CroppingActivity.extractResult(502, null).sdkIsNotInitialized)
    }
}
