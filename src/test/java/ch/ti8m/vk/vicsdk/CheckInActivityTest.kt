/*
 * Tests the check-in flow, in which a desk's QR code names a public key, a callback URL and a desk
 * name, and confirming posts a signed token to that callback. The first test runs the whole path
 * through the card view, the QR scanner and CheckInActivity, then decodes what the desk received.
 * checkIn() instead starts CheckInActivity directly with a hand-built card and waits until its
 * progress view hides. The desk is a MockWebServer whose queued response decides success (201) or
 * failure, and tearDown shuts it down and clears the static API base URL.
 */
package ch.ti8m.vk.vicsdk

import android.content.Intent
import android.view.View
import ch.ti8m.vk.vicsdk.api.model.Card
import ch.ti8m.vk.vicsdk.api.model.CheckIn
import ch.ti8m.vk.vicsdk.utils.KeyService
import ch.ti8m.vk.vicsdk.utils.StorageService
import com.google.gson.Gson
import com.google.gson.JsonParser
import host.DartSide
import host.HostSide
import host.VicCardServer
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import paseto.service.PublicTokenService
import paseto.service.SelectiveDisclosureResponseToken
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h2000dp")
class CheckInActivityTest {
    /**
     * Stands in for the desk's callback endpoint; each test queues the response the desk gives.
     */
    private val desk = MockWebServer()
    /**
     * Given as the desk's public key and expected back as the token's audience.
     */
    private val deskKey = "8a88e3dd7409f195fd52db2d3cba5d72ca6709bf1d94121bf3748801b40f6f5c"

    @After
    fun tearDown() {
        desk.shutdown()
        VicSettings.apiBaseUrl = null
    }

    @Test
    fun checksInFromTheCardViewAndTheDeskReceivesTheCardForItsKey() {
        val server = VicCardServer(mapOf("claim-kvg" to JsonParser.parseString(
            """{"cardType": "KVG", "cardIdentificationNumber": "80756012340000000017", "givenName": "Anna",
            "familyName": "Muster", "gender": "f", "birthDate": "1985-04-12", "personalIdentificationNumber": "7561234567897",
            "institutionIdentificationName": "Bestmed", "institutionIdentificationNumber": "1560",
            "cardValidFrom": "2026-01-01", "cardValidUntil": "2099-12-31", "statusCode": "0"}"""
        ).asJsonObject))
        VicSettings.apiBaseUrl = server.baseUrl
        // 201 is the answer the flow treats as a completed check-in.
        desk.enqueue(MockResponse().setResponseCode(201))
        val dart = DartSide()
        val params = mapOf("language" to "en", "usetestenvironment" to true,
            "claims" to listOf(mapOf("vekaNr" to "80756012340000000017", "vicDesign" to "bestmed", "vekaNrClaim" to "claim-kvg")))
        dart.call("flutter/platform_views", "create", mapOf("id" to 1, "viewType" to "vic_card_view", "params" to params))
        val host = HostSide(dart)
        host.settle()
        // The last reply of the tap names the activity it started.
        assertEquals("started QrScanActivity", host.run("tap", "button_qr_wrapper").last())
        // The scanned payload holds the desk key, a callback on the mock desk, and the desk name,
        // which the confirmation text repeats.
        val code = """{"pubkey": "$deskKey", "callback": "${desk.url("/checkin")}", "desk": "Desk 3"}"""
        assertEquals(listOf("scanned: true", "started CheckInActivity"), host.run("qr", code))
        host.run("tap", "confirm")

        val shown = HostSide.texts(host.screen)
        assertTrue(shown.toString(), "  textView2: Checked in (#000000)" in shown)
        assertTrue(shown.toString(), "  textView4: You are checked in at Desk 3. (#000000)" in shown)
        // takeRequest returns null if nothing arrived within a second, and the non-null assertion
        // then fails the test.
        val request = desk.takeRequest(1, TimeUnit.SECONDS)!!
        assertEquals("POST", request.method)
        // The body is a JSON string holding the token.
        val token = JsonParser.parseString(request.body.readUtf8()).asString
        val keys = KeyService(RuntimeEnvironment.getApplication())
        // Decoding with the app's own public key from KeyService checks that the token was signed
        // by this device's key. Its audience must be the desk key and its payload must be the
        // stored card's token.
        val response = PublicTokenService(SelectiveDisclosureResponseToken::class.java, keys.pubKey, null).decode(token)
        assertEquals(deskKey, response.audience)
        val card = VicSdk.getCards().single()
        assertEquals(card.token, response.vicToken)
        // A successful check-in is stored under the prefix followed by the card number, with the
        // desk name as its location.
        val stored = Gson().fromJson(StorageService(host.screen).get("card_checked_in" + card.cardNumber), CheckIn::class.java)
        assertEquals("Desk 3", stored.location)
        server.close()
    }

    private fun checkIn(callback: String): CheckInActivity {
        // Built directly, without the card server. The card number is already formatted, which is
        // why the storage key in the failure test contains spaces.
        val card = Card(VicCardType.MANDATORY, "80756 01234 0000000017", "Anna", "Muster", "F", 0, "756.1234.5678.97",
            "Bestmed", "01560", 0, Long.MAX_VALUE, true, "v2.public.card", "0", "P-1")
        val intent = Intent(RuntimeEnvironment.getApplication(), CheckInActivity::class.java)
            .putExtra(CheckInActivity.CHECKIN_CARD, card)
            .putExtra(CheckInActivity.CHECKIN_PUBKEY, deskKey)
            .putExtra(CheckInActivity.CHECKIN_CALLBACK, callback)
            .putExtra(CheckInActivity.CHECKIN_DESK, "Desk 3")
        // setup() runs the lifecycle through to resumed, so the confirm button can be clicked at
        // once.
        val activity = Robolectric.buildActivity(CheckInActivity::class.java, intent).setup().get()
        activity.findViewById<View>(R.id.confirm).performClick()
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to 10 seconds while the progress view shows, idling the main looper each
        // round so that results posted from the network call are applied. On timeout it returns
        // anyway, and the caller's assertions then fail.
        while (activity.findViewById<View>(R.id.progress).visibility == View.VISIBLE && System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return activity
    }

    @Test
    fun aDeskAnsweringOtherThan201ShowsTheErrorViewAndTryAgainGoesBackToConfirm() {
        // Any status other than 201 counts as failure; 500 is used here.
        desk.enqueue(MockResponse().setResponseCode(500))
        val activity = checkIn(desk.url("/checkin").toString())

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.checkin_error_view).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.try_again).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.confirm).visibility)
        // A failed check-in stores nothing for the card.
        assertEquals(null, StorageService(activity).get("card_checked_in80756 01234 0000000017"))

        // Try again hides the error and brings back the confirm button, so the user can retry.
        activity.findViewById<View>(R.id.try_again).performClick()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.checkin_error_view).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.confirm).visibility)
    }

    @Test
    fun anUnreachableDeskShowsTheErrorView() {
        // Starting and then shutting down yields a URL on which nothing listens, so the post fails
        // to connect.
        desk.start()
        val url = desk.url("/checkin").toString()
        desk.shutdown()

        val activity = checkIn(url)

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.checkin_error_view).visibility)
    }
}
