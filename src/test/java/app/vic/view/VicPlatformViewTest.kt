/*
 * Drives the card platform view end to end. A local card server answers claims, DartSide sends the
 * platform-view create call as the engine would, and HostSide settles the view and flattens the
 * screen into lines of indent, view id, text and colour. The shared server holds four cards keyed
 * by claim. show() points the static API base URL at that server unless a test has already set
 * another URL, and tearDown clears it so later tests start clean. Tests assert on the order of
 * those lines, using each card's image line as the boundary between cards.
 */
package app.vic.view

import ch.ti8m.vk.vicsdk.VicSettings
import com.google.gson.JsonParser
import host.DartSide
import host.DartSide.Reply
import host.HostSide
import host.VicCardServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h2000dp")
class VicPlatformViewTest {
    /**
     * Cards are keyed by the claim string the view sends. Status 2 on the blocked claim and the
     * 2020 end date on the expired one produce the error texts the second test expects.
     */
    private val server = VicCardServer(
        mapOf(
            "claim-vvg" to card("VVG", "80756012340000000025", "Beat", "Beispiel", "2029-06-30", "0"),
            "claim-kvg" to card("KVG", "80756012340000000017", "Anna", "Muster", "2030-12-31", "0"),
            "claim-blocked" to card("KVG", "80756012340000000033", "Carla", "Gesperrt", "2030-12-31", "2"),
            "claim-expired" to card("KVG", "80756012340000000041", "Dora", "Alt", "2020-12-31", "0"),
        )
    )

    @After
    fun tearDown() {
        server.close()
        // The base URL is static, so a value left here would redirect the next test's requests.
        VicSettings.apiBaseUrl = null
    }

    /**
     * Only type, number, names, end date and status vary. Every card shares gender f, one birth
     * date and one personal number, which the formatting assertions rely on.
     */
    private fun card(type: String, number: String, given: String, family: String, until: String, status: String) =
        JsonParser.parseString(
            """{"cardType": "$type", "cardIdentificationNumber": "$number", "givenName": "$given",
            "familyName": "$family", "gender": "f", "birthDate": "1980-02-01",
            "personalIdentificationNumber": "7561234567897", "institutionIdentificationName": "Kasse",
            "institutionIdentificationNumber": "1560", "cardValidFrom": "2020-01-01", "cardValidUntil": "$until",
            "statusCode": "$status", "policyHolder": "P-$given"}"""
        ).asJsonObject

    /**
     * The per-claim map carried in the view's params: the card number, the design that picks the
     * card image, and the claim sent to the server.
     */
    private fun claim(number: String, design: String, claim: String) =
        mapOf("vekaNr" to number, "vicDesign" to design, "vekaNrClaim" to claim)

    /** Creates the card view through the Flutter engine and returns what the screen shows once settled. */
    private fun show(vararg claims: Map<String, String>): List<String> {
        // Keeps a URL set beforehand, as the closed-server test does, and otherwise uses this
        // test's server.
        VicSettings.apiBaseUrl = VicSettings.apiBaseUrl ?: server.baseUrl
        val dart = DartSide()
        val params = mapOf("language" to "en", "usetestenvironment" to true, "claims" to claims.toList())
        // The create call must answer with the view id 1.
        assertEquals(Reply.Success(1), dart.call("flutter/platform_views", "create",
            mapOf("id" to 1, "viewType" to "vic_card_view", "params" to params)))
        return HostSide(dart).run { settle(); HostSide.texts(screen) }
    }

    @Test
    fun showsTheServersCardsForTheClaimsWithTheDesignsImagesAndColours() {
        val shown = show(claim("80756012340000000025", "vvg", "claim-vvg"), claim("80756012340000000017", "bestmed", "claim-kvg"))

        // The server saw both claims, in the order they were passed.
        assertEquals(listOf("claim-vvg", "claim-kvg"), server.claimsSeen)
        val firstCard = shown.indexOf("  card_image: [image card_vvg]")
        val secondCard = shown.indexOf("  card_image: [image card_bestmed]")
        // The first card's image must come before the second's. The lines between the two belong
        // to the first card and the rest belong to the second.
        assertTrue(shown.toString(), firstCard in 0 until secondCard)
        val first = shown.subList(firstCard, secondCard)
        val second = shown.subList(secondCard, shown.size)
        assertTrue(first.toString(), "  card_front_last_first_name: Beispiel Beat (#1A1A1A)" in first)
        assertTrue(first.toString(), "  card_front_value: 80756 01234 0000000025 (#1A1A1A)" in first)
        // The first card uses dark text and shows no mandatory flag, while the second is mandatory
        // and shows its name and header in white.
        assertFalse("a complementary card has no mandatory header", first.any { it.startsWith("  card_mandatory_flag") })
        assertTrue(second.toString(), "  card_front_last_first_name: Muster Anna (#FFFFFF)" in second)
        assertTrue(second.toString(), "  card_mandatory_flag: Health insurance card (#FFFFFF)" in second)
        assertTrue(second.toString(), "  card_front_value: 80756 01234 0000000017 (#1A1A1A)" in second)
        // Formatting traced from the card data: 7561234567897 becomes 756.1234.5678.97, birth date
        // 1980-02-01 with gender f becomes 01.02.1980, F, and 2030-12-31 becomes 31.12.2030. The
        // card number is grouped into 5, 5 and 10 digits.
        assertTrue(second.toString(), "  card_front_value: 756.1234.5678.97 (#1A1A1A)" in second)
        assertTrue(second.toString(), "  card_front_value: 01.02.1980, F (#1A1A1A)" in second)
        assertTrue(second.toString(), "  card_front_value: 31.12.2030 (#1A1A1A)" in second)
    }

    @Test
    fun aClaimTheServerMarksInvalidOrExpiredShowsItsErrorAndAnUnknownClaimNoCard() {
        val shown = show(
            claim("80756012340000000099", "fl", "claim-unknown"),
            claim("80756012340000000033", "bestmed", "claim-blocked"),
            claim("80756012340000000041", "bestmed", "claim-expired"),
        )

        // The unknown claim has no card on the server, so only two cards render and its number
        // appears nowhere.
        assertEquals(2, shown.count { it.startsWith("  card_image:") })
        assertFalse(shown.toString(), shown.any { "0000000099" in it })
        val blocked = shown.indexOf("  card_front_last_first_name: Gesperrt Carla (#FFFFFF)")
        val expired = shown.indexOf("  card_front_last_first_name: Alt Dora (#FFFFFF)")
        assertTrue(shown.toString(), blocked in 0 until expired)
        // Each error is shown in red within its own card's slice of lines.
        assertTrue(shown.subList(blocked, expired).toString(), "  card_error_text: This card is not valid. (#C62828)" in shown.subList(blocked, expired))
        assertTrue("  card_error_text: This card has expired. (#C62828)" in shown.subList(expired, shown.size))
        // Both error cards show a greyed-out Check in button.
        assertEquals("check-in is disabled on both", 2, shown.count { it == "  button_qr: Check in (#B0B0B0)" })
    }

    @Test
    fun withoutTheServerTheViewShowsNoCards() {
        // A server created and closed at once leaves a base URL on which nothing answers.
        val closed = VicCardServer(emptyMap())
        VicSettings.apiBaseUrl = closed.baseUrl
        closed.close()

        val shown = show(claim("80756012340000000017", "bestmed", "claim-kvg"))

        assertTrue(shown.toString(), "  No cards (#000000)" in shown)
        assertFalse(shown.any { it.startsWith("  card_image:") })
    }
}
