package io.gallero.sdk

import activity.AppComponent
import app.genericdocument.StubGenericDocumentRecognizer
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The host app's start initialises the scanner SDK; without a key the licence stays invalid and
 * the SDK hands out its parts, the unlicensed ones where a gate chooses.
 */
@RunWith(RobolectricTestRunner::class)
class GalleroSDKInitializerTest {

    @Test
    fun hostStartInitialisesTheSdkWithoutALicence() {
        GalleroSDK.sdkComponent = null
        val activity = Robolectric.buildActivity(AppComponent::class.java).create().get()
        assertTrue(GalleroSDKInitializer.isInitialized)

        val sdk = GalleroSDK(activity)
        assertFalse(sdk.getLicenseStatus().isValid)
        assertNotNull(sdk.getPageFileStorage())
        assertNotNull(sdk.getPageProcessor())
        assertTrue(sdk.getSdkComponent()!!.genericDocumentRecognizer() is StubGenericDocumentRecognizer)
    }
}
