/*
 * The constructor reads the stored private key, or makes and stores a new one. privKey and pubKey
 * are raw encodings, and the public key is derived from the private one.
 */
package ch.ti8m.vk.vicsdk.utils

import android.content.Context
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters
import paseto.util.Hex
import java.security.SecureRandom

/**
 * The user's Ed25519 key pair: made on first use and kept in private shared preferences.
 */
class KeyService(context: Context) {
    private val prefs = context.getSharedPreferences("vicsdk.keys", Context.MODE_PRIVATE)

    val privKey: ByteArray
    val pubKey: ByteArray

    init {
        val stored = prefs.getString(PRIVATE_KEY, null)
        val key = if (stored != null) {
            // The stored hex is the raw private key, read from offset 0.
            Ed25519PrivateKeyParameters(Hex.hexToBytes(stored), 0)
        } else {
            Ed25519PrivateKeyParameters(SecureRandom()).also {
                // apply writes to disk in the background, but the value is readable at once in
                // this process.
                prefs.edit().putString(PRIVATE_KEY, Hex.bytesToHex(it.encoded)).apply()
            }
        }
        privKey = key.encoded
        pubKey = key.generatePublicKey().encoded
    }

    private companion object {
        const val PRIVATE_KEY = "vicsdk.user.private"
    }
}
