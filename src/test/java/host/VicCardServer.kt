// Stands in for the card-wallet API (the insurer's card server), which can't be had: a loopback
// server that answers the calls of ch.ti8m.vk.vicsdk.api.VicApiService ("time", "tokens/insuredpersons",
// "wrong-veka-nr-claims") from a table of insured persons (a JSON file: claim number → card fields).
package host

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters
import paseto.exception.PasetoException
import paseto.service.InsurerClaimToken
import paseto.service.PublicTokenService
import paseto.service.VicToken
import paseto.util.Hex
import java.io.File
import java.security.SecureRandom
import java.time.OffsetDateTime
import java.time.ZoneOffset

/**
 * Each claim token sent is verified with the user's key in its footer; for a known claim the server
 * issues a card token (signed with its own key, which it puts in the footer) to the claim's issuer.
 * Unknown claims get no card; an entry's statusCode other than "0" marks its claim invalid (the
 * card is issued with that status, and "wrong-veka-nr-claims" names it with the unknown ones).
 */
class VicCardServer(private val insured: Map<String, JsonObject>) : AutoCloseable {
    /**
     * Every instance makes a fresh key pair, so cards issued by one instance don't verify under
     * another instance's key.
     */
    private val key = Ed25519PrivateKeyParameters(SecureRandom())
    /**
     * Used both as the footer of every card and in the card's issuer.
     */
    private val publicHex = Hex.bytesToHex(key.generatePublicKey().encoded)
    private val issuer = PublicTokenService(VicToken::class.java, key.generatePublicKey().encoded, key.encoded)
    private val server = MockWebServer()

    /** The claim numbers the server was asked about, in order. */
    val claimsSeen = mutableListOf<String>()

    init {
        server.dispatcher = object : Dispatcher() {
            // Any RuntimeException becomes a 400 carrying the exception text, so one bad claim
            // token fails the whole request.
            override fun dispatch(request: RecordedRequest): MockResponse = try {
                when (request.method + " " + request.requestUrl!!.encodedPath) {
                    "GET /time" -> json(Gson().toJson(mapOf("utcTime" to OffsetDateTime.now(ZoneOffset.UTC).toString())))
                    "POST /tokens/insuredpersons" -> json(Gson().toJson(cards(request.body.readUtf8())))
                    "POST /wrong-veka-nr-claims" -> json(Gson().toJson(invalidClaims(request.body.readUtf8())))
                    else -> MockResponse().setResponseCode(404)
                }
            } catch (e: RuntimeException) {
                MockResponse().setResponseCode(400).setBody(e.toString())
            }
        }
        // Binds to loopback; port 0 lets the system pick a free port.
        server.start(java.net.InetAddress.getLoopbackAddress(), 0)
    }

    /**
     * Unlike LoginPages.url, this keeps the trailing slash.
     */
    val baseUrl: String get() = server.url("/").toString()

    private fun json(body: String) = MockResponse().setHeader("Content-Type", "application/json").setBody(body)

    private fun cards(body: String): List<String> =
        Gson().fromJson(body, Array<String>::class.java).mapNotNull { signedClaim ->
            val userKey = PublicTokenService(InsurerClaimToken::class.java, null, null).getFooter(signedClaim, String::class.java)
            // Both kinds of failure are rethrown as IllegalArgumentException, which the dispatcher
            // answers with 400.
            val claim = try {
                PublicTokenService(InsurerClaimToken::class.java, Hex.hexToBytes(userKey), null).decode(signedClaim)
            } catch (e: PasetoException) {
                throw IllegalArgumentException("claim token not signed by its footer's key", e)
            } catch (e: IllegalArgumentException) {
                throw IllegalArgumentException("claim token not signed by its footer's key", e)
            }
            // Recorded before the lookup, so unknown claims appear in claimsSeen too.
            claimsSeen += claim.vekaNrToken
            val entry = insured[claim.vekaNrToken] ?: return@mapNotNull null
            // Every field of the table entry is set as a string through its setter.
            val card = VicToken().also { card -> entry.entrySet().forEach { card.set(it.key, it.value.asString) } }
            card.issuer = InsurerClaimToken.didPrefix + publicHex
            // The card is issued to the claim's issuer, and the server's own DID is the card
            // issuer.
            card.subject = claim.issuer
            card.issuedAt = OffsetDateTime.now()
            issuer.encode(card, publicHex)
        }

    private fun invalidClaims(body: String): List<String> {
        // The body is either a JSON string or a raw comma list. For example, "\"A, B,\"" gives A
        // and B, with blanks dropped.
        val text = if (body.startsWith("\"")) JsonParser.parseString(body).asString else body
        return text.split(',').map { it.trim() }.filter { it.isNotEmpty() }.filter { claim ->
            (insured[claim]?.get("statusCode")?.asString ?: "1") != "0"
        }
    }

    override fun close() = server.shutdown()

    /** Sets one card field of the table by its name (the token's claim name). */
    private fun VicToken.set(field: String, value: String) {
        // The setter name is derived from the field name: "vekaNrToken" becomes
        // setVekaNrToken(String).
        VicToken::class.java.getMethod("set" + field.replaceFirstChar { it.uppercase() }, String::class.java)
            .invoke(this, value)
    }

    companion object {
        /** A table file: {"claims": {"<claim number>": {<VicToken fields>}, ...}}. */
        fun fromFile(path: String): VicCardServer {
            // Every value under "claims" must be a JSON object, or asJsonObject throws.
            val claims = JsonParser.parseString(File(path).readText()).asJsonObject.getAsJsonObject("claims")
            return VicCardServer(claims.entrySet().associate { it.key to it.value.asJsonObject })
        }
    }
}
