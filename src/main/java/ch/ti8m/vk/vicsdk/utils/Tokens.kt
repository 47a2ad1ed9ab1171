/*
 * Builds the token services: one that signs with the user's keys, one that reads card tokens with
 * an issuer key, and one that makes the signed response for a check-in desk.
 */
package ch.ti8m.vk.vicsdk.utils

import android.content.Context
import ch.ti8m.vk.vicsdk.VicSettings
import ch.ti8m.vk.vicsdk.api.model.Card
import paseto.exception.PasetoException
import paseto.service.InsurerClaimToken
import paseto.service.PublicTokenService
import paseto.service.SelectiveDisclosureResponseToken
import paseto.service.VicToken
import paseto.util.Hex
import java.time.OffsetDateTime

/** Signs the user's claim tokens with the user's key pair. */
fun getVicClaimService(userPublic: ByteArray, userPrivate: ByteArray) =
    PublicTokenService(InsurerClaimToken::class.java, userPublic, userPrivate)

/** Reads card tokens, verified with the issuer's public key in hex (empty: footer only). */
fun getVicTokenService(issuerPublicKeyHex: String): PublicTokenService<VicToken> {
    val key = try {
        Hex.hexToBytes(issuerPublicKeyHex)
    } catch (e: IllegalArgumentException) {
        // A key that is not hex is rethrown as a PasetoException, keeping the cause.
        throw PasetoException("issuer key is not hex", e)
    }
    return PublicTokenService(VicToken::class.java, key, null)
}

/**
 * The token a check-in desk receives: the card's signed token, addressed to the desk's public key
 * [key], signed by the user and valid for [VicSettings.selectiveDisclosureResponseExpiration] ms.
 */
fun createSelectiveDisclosureResponse(context: Context, key: String, card: Card): String {
    // Creating the key service makes the user's key pair on first use.
    val keys = KeyService(context)
    val now = OffsetDateTime.now()
    val response = SelectiveDisclosureResponseToken()
    // The issuer is the DID prefix followed by the user's public key in hex.
    response.issuer = InsurerClaimToken.didPrefix + Hex.bytesToHex(keys.pubKey)
    response.audience = key
    response.vicToken = card.token
    response.issuedAt = now
    // The setting is in milliseconds and plusNanos takes nanoseconds, so 60000 ms becomes
    // 60000000000 ns, one minute.
    response.expiration = now.plusNanos(VicSettings.selectiveDisclosureResponseExpiration * 1_000_000L)
    // Signed with the user's key pair; the same hex public key is also passed to encode.
    return PublicTokenService(SelectiveDisclosureResponseToken::class.java, keys.pubKey, keys.privKey)
        .encode(response, Hex.bytesToHex(keys.pubKey))
}
