/*
 * Round-trips a claim token through PublicTokenService. It signs with a fresh Ed25519 key pair,
 * decodes with only the public key, and checks that a tampered claim, a tampered footer or a wrong
 * key makes decode throw PasetoException. JUnit builds a new instance for each test, so every test
 * has its own keys and token.
 */
package paseto.service

import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import paseto.exception.PasetoException
import java.security.SecureRandom
import java.time.OffsetDateTime
import java.util.Base64

class PublicTokenServiceTest {
    private val key = Ed25519PrivateKeyParameters(SecureRandom())
    private val public = key.generatePublicKey().encoded
    /**
     * The signer gets both the public and the private key bytes. The readers below pass null for
     * the private key, which shows that decoding needs only the public key.
     */
    private val signer = PublicTokenService(InsurerClaimToken::class.java, public, key.encoded)
    private val token = signer.encode(InsurerClaimToken().apply {
        vekaNrToken = "claim-1"
        issuer = "did:ed25519:abc"
        expiration = OffsetDateTime.parse("2026-12-19T10:00:00Z")
    }, "the footer")

    @Test
    fun aSignedTokenIsReadBackWithItsClaimsAndFooter() {
        val read = PublicTokenService(InsurerClaimToken::class.java, public, null).decode(token)
        assertEquals("claim-1", read.vekaNrToken)
        assertEquals("did:ed25519:abc", read.issuer)
        assertEquals(OffsetDateTime.parse("2026-12-19T10:00:00Z"), read.expiration)
        // The footer is read back as a String through the signer's getFooter, apart from the
        // claims.
        assertEquals("the footer", signer.getFooter(token, String::class.java))
    }

    @Test
    fun aChangedClaimFooterOrAnotherKeyIsRefused() {
        // The token splits into version, purpose, payload and footer. For v2.public the payload is
        // the claims message followed by a 64-byte Ed25519 signature, so index size - 70 lies six
        // bytes before the signature, inside the claims.
        val parts = token.split(".")
        val payload = Base64.getUrlDecoder().decode(parts[2])
        payload[payload.size - 70] = (payload[payload.size - 70] + 1).toByte()
        val changedClaims = "v2.public." + Base64.getUrlEncoder().withoutPadding().encodeToString(payload) + "." + parts[3]
        // This keeps the signed payload but swaps the footer for "x". The signature covers the
        // footer, so the token is refused.
        val changedFooter = parts.take(3).joinToString(".") + "." + Base64.getUrlEncoder().withoutPadding().encodeToString("x".toByteArray())
        val reader = PublicTokenService(InsurerClaimToken::class.java, public, null)
        val otherKey = Ed25519PrivateKeyParameters(SecureRandom()).generatePublicKey().encoded

        assertThrows(PasetoException::class.java) { reader.decode(changedClaims) }
        assertThrows(PasetoException::class.java) { reader.decode(changedFooter) }
        assertThrows(PasetoException::class.java) { PublicTokenService(InsurerClaimToken::class.java, otherKey, null).decode(token) }
        // A token of another version and purpose is refused as well.
        assertThrows(PasetoException::class.java) { reader.decode("v1.local.abc") }
    }
}
