package ch.ti8m.vk.vicsdk

import android.os.Looper
import ch.ti8m.vk.vicsdk.api.model.Card
import ch.ti8m.vk.vicsdk.utils.KeyService
import com.google.gson.Gson
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import paseto.service.InsurerClaimToken
import paseto.service.PublicTokenService
import paseto.service.VicToken
import paseto.util.Hex
import java.security.SecureRandom
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class VicSdkTest {
    private val context = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()
    private val insurer = Ed25519PrivateKeyParameters(SecureRandom())
    private val errors = mutableListOf<Int>()
    private val cardBodies = mutableListOf<Array<String>>()
    private var time = MockResponse().setBody("""{"utcTime": "2026-12-14T10:00:00Z"}""")
    private var cards = emptyList<String>()
    private var cardStatus = 200

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = when (request.path) {
                "/time" -> time
                else -> {
                    cardBodies += Gson().fromJson(request.body.readUtf8(), Array<String>::class.java)
                    MockResponse().setResponseCode(cardStatus).setBody(Gson().toJson(cards))
                }
            }
        }
        VicSettings.apiBaseUrl = server.url("/").toString()
        VicSdk.init(context)
        VicSdk.addCardListener(object : VicSdk.CardListener {
            override fun didSelectCardAt(index: Int) {}
            override fun cardsRetrievingFromLocalStorageFinished(errors: Array<VicError>) {}
            override fun cardsUpdateFinished(errors: Array<VicError>) {
                this@VicSdkTest.errors += errors.map { it.code }
            }
        })
    }

    @After
    fun tearDown() {
        server.shutdown()
        VicSettings.apiBaseUrl = null
    }

    private fun card(number: String, subject: String, signer: Ed25519PrivateKeyParameters = insurer, footerKey: ByteArray = insurer.generatePublicKey().encoded, until: String = "2099-12-31", status: String = "0"): String {
        val token = VicToken().apply {
            cardType = "KVG"; cardIdentificationNumber = number; givenName = "Anna"; familyName = "Muster"
            gender = "f"; birthDate = "1985-04-12"; personalIdentificationNumber = "7561234567897"
            institutionIdentificationName = "Bestmed"; institutionIdentificationNumber = "1560"
            cardValidFrom = "2026-01-01"; cardValidUntil = until; statusCode = status; this.subject = subject
        }
        return PublicTokenService(VicToken::class.java, null, signer.encoded).encode(token, Hex.bytesToHex(footerKey))
    }

    private fun fetch(): Array<Card> {
        var result: Array<Card>? = null
        VicSdk.fetchCards(context).subscribe({ result = it }, { throw AssertionError(it) })
        val end = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result!!
    }

    @Test
    fun cardsIssuedToAnotherKeyOrNotSignedByTheirFootersKeyAreReportedAndNotStored() {
        val user = InsurerClaimToken.didPrefix + Hex.bytesToHex(KeyService(context).pubKey)
        val stranger = Ed25519PrivateKeyParameters(SecureRandom())
        cards = listOf(
            card("80756012340000000017", user),
            card("80756012340000000025", InsurerClaimToken.didPrefix + "00"),
            card("80756012340000000033", user, signer = stranger),
        )
        VicSdk.setVekaNrClaims(arrayOf("claim-1"))

        val fetched = fetch()

        assertEquals(listOf("80756 01234 0000000017"), fetched.map { it.cardNumber })
        assertEquals(listOf("80756 01234 0000000017"), VicSdk.getCards().map { it.cardNumber })
        assertEquals(listOf(103, 102), errors)
    }

    @Test
    fun aCardIsValidOnItsLastDayAndACardNotInStatusZeroIsNotValid() {
        val user = InsurerClaimToken.didPrefix + Hex.bytesToHex(KeyService(context).pubKey)
        cards = listOf(
            card("80756012340000000017", user, until = LocalDate.now().toString()),
            card("80756012340000000025", user, status = "2"),
        )
        VicSdk.setVekaNrClaims(arrayOf("claim-1", "claim-2"))

        assertEquals(listOf(true, false), fetch().map { it.isValid })
    }

    @Test
    fun withoutTheServerTimeTheClaimsAreSignedWithLocalTimeAndSentInOneRequest() {
        time = MockResponse().setResponseCode(500)
        cards = listOf(card("80756012340000000017", InsurerClaimToken.didPrefix + Hex.bytesToHex(KeyService(context).pubKey)))
        VicSdk.setVekaNrClaims(arrayOf("claim-1", "claim-2"))

        assertEquals(1, fetch().size)

        assertEquals(1, cardBodies.size)
        val userKey = KeyService(context).pubKey
        val claims = cardBodies[0].map { PublicTokenService(InsurerClaimToken::class.java, userKey, null).decode(it).vekaNrToken }
        assertEquals(listOf("claim-1", "claim-2"), claims)
    }

    @Test
    fun aFailedCardRequestAfterTheServerTimeIsReportedOnceAndNotRepeated() {
        cardStatus = 500
        VicSdk.setVekaNrClaims(arrayOf("claim-1"))
        var failure: Throwable? = null
        VicSdk.fetchCards(context).subscribe({}, { failure = it })
        val end = System.currentTimeMillis() + 10_000
        while (failure == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        assertEquals(1, cardBodies.size)
        assertEquals(listOf(100), errors)
    }
}
