/*
 * Tests the tutorial opened from a card's info button on the card view. openFromCardView() builds
 * the view for a single complementary card, taps the info button, and returns the host, whose
 * screen is then the TutorialActivity. The tests page through all five screens, check that a
 * recycled page clears its image, and check that hiding the complementary card's backside drops
 * the last screen. tearDown restores the static backside setting and clears the API base URL, so
 * one test's choice does not leak into the next.
 */
package ch.ti8m.vk.vicsdk

import android.content.Intent
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import host.DartSide
import host.HostSide
import host.VicCardServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h2000dp")
class TutorialActivityTest {
    private val server = VicCardServer(
        mapOf("claim-vvg" to JsonParser.parseString(
            """{"cardType": "VVG", "cardIdentificationNumber": "80756012340000000025", "givenName": "Beat",
            "familyName": "Beispiel", "gender": "m", "birthDate": "1979-11-03", "personalIdentificationNumber": "7569876543210",
            "institutionIdentificationName": "Zusatz AG", "institutionIdentificationNumber": "42",
            "cardValidFrom": "2026-01-01", "cardValidUntil": "2099-06-30", "statusCode": "0"}"""
        ).asJsonObject)
    )

    @After
    fun tearDown() {
        server.close()
        VicSettings.apiBaseUrl = null
        // The third test turns this off, so true is restored here.
        VicSdk.setShowComplementaryCardBackside(true)
    }

    /** The card view with one complementary card; its info button tapped. */
    private fun openFromCardView(): HostSide {
        VicSettings.apiBaseUrl = server.baseUrl
        val dart = DartSide()
        val params = mapOf("language" to "en", "usetestenvironment" to false,
            "claims" to listOf(mapOf("vekaNr" to "80756012340000000025", "vicDesign" to "vvg", "vekaNrClaim" to "claim-vvg")))
        dart.call("flutter/platform_views", "create", mapOf("id" to 1, "viewType" to "vic_card_view", "params" to params))
        val host = HostSide(dart)
        // Tapping the info button reports the tap and starts the tutorial, which becomes the
        // host's screen.
        assertEquals(listOf("tapped card_info_button", "started TutorialActivity"), host.run("tap", "card_info_button"))
        return host
    }

    @Test
    fun opensFromTheCardViewAndPagesThroughItsScreens() {
        val host = openFromCardView()
        val subtitles = mutableListOf<String>()
        // Each round settles, records the single subtitle, and taps continue on the first four
        // screens. Finish appears only on the fifth screen, which has no continue button.
        repeat(5) {
            host.settle()
            val shown = HostSide.texts(host.screen)
            subtitles += shown.filter { it.startsWith("  subtitle: ") }.let { assertEquals(shown.toString(), 1, it.size); it[0] }
            if (it < 4) {
                assertFalse(shown.any { line -> line.startsWith("  button_finish") })
                host.run("tap", "button_continue")
            } else {
                assertFalse(shown.any { line -> line.startsWith("  button_continue") })
            }
        }
        assertEquals(
            listOf("Your insurance card on your phone", "Check in with a QR code", "Barcode", "NFC", "Back of the card"),
            subtitles.map { it.removePrefix("  subtitle: ").substringBefore(" (#") },
        )
        host.run("tap", "button_finish")
        assertTrue(host.screen is activity.AppComponent)
    }

    @Test
    fun aPageReusedForTheBarcodeScreenKeepsNoImageOfTheQrCodeScreen() {
        val tutorial = openFromCardView().screen as TutorialActivity
        val recycler = tutorial.findViewById<RecyclerView>(R.id.tutorial_recycler)
        // A holder created directly stands in for one the RecyclerView would reuse.
        val page = (recycler.adapter as TutorialActivity.TutorialPageAdapter).onCreateViewHolder(recycler, 0)

        page.bind(TutorialScreen.QR_CODE_SCREEN)
        page.bind(TutorialScreen.BARCODE_SCREEN)

        // Binding the barcode screen after the QR code screen must leave the primary image empty.
        assertNull(page.itemView.findViewById<ImageView>(R.id.tutorial_image_primary).drawable)
    }

    @Test
    fun aComplementaryCardSkipsTheBacksideScreenUnlessItsBacksideIsShown() {
        VicSdk.setShowComplementaryCardBackside(false)
        val host = openFromCardView()
        val tutorial = host.screen as TutorialActivity
        // The card view passes the setting as an intent extra, and false here leaves four screens.
        assertFalse(tutorial.intent.getBooleanExtra("showBacksideTutorialScreen", true))
        assertEquals(4, tutorial.findViewById<RecyclerView>(R.id.tutorial_recycler).adapter!!.itemCount)

        // Started with an empty intent, the tutorial shows all five screens.
        val shown = org.robolectric.Robolectric.buildActivity(TutorialActivity::class.java, Intent()).setup().get()
        assertEquals(5, shown.findViewById<RecyclerView>(R.id.tutorial_recycler).adapter!!.itemCount)
    }
}
