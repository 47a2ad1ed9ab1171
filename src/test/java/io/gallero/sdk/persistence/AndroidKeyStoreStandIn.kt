/*
 * Registers an in-memory JCA provider under the name "AndroidKeyStore", so code asking for that
 * key store and for AES key generation gets working services on a plain JVM. AesGenerator reads
 * the alias and key size from a key-generation spec, makes random key bytes and stores the key in
 * the map held by the companion object. Store answers alias lookups from that same map.
 * installed() adds the provider only for the length of a block, but keys stay in the map after the
 * provider is removed.
 */
package io.gallero.sdk.persistence

import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * Stands in for the device's "AndroidKeyStore" (hardware-backed key store, absent on a JVM), so
 * that androidx.security's MasterKey and EncryptedFile run under Robolectric: AES keys generated
 * for a KeyGenParameterSpec's alias are kept in memory and handed back by alias.
 */
class AndroidKeyStoreStandIn : Provider("AndroidKeyStore", "1.0", "in-memory stand-in of the device key store") {

    init {
        // Each entry maps "Type.Algorithm" to an implementation class name, which the JCA
        // instantiates by reflection through its no-argument constructor.
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
        put("KeyGenerator.AES", AesGenerator::class.java.name)
    }

    class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        /**
         * No creation time is stored: an alias that is present reports the time of the query.
         */
        override fun engineGetCreationDate(alias: String): Date? = if (alias in keys) Date() else null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            // Only secret keys are kept; any other key type fails the cast with
            // ClassCastException. A key set under an existing alias replaces the old one.
            keys[alias] = key as SecretKey
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) {
            keys.remove(alias)
        }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String) = alias in keys
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = alias in keys
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        /**
         * Loading and storing do nothing, so the entries exist only in this process's memory.
         */
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }

    class AesGenerator : KeyGeneratorSpi() {
        private var alias = ""
        private var size = 256
        private var random = SecureRandom()

        // KeyGenParameterSpec is read by reflection: the spec may come from another Robolectric sandbox.
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            // Both getters are looked up by name on the spec's own class, and a spec without them
            // throws NoSuchMethodException.
            alias = params.javaClass.getMethod("getKeystoreAlias").invoke(params) as String
            // A non-positive size falls back to 256. A spec reporting -1 gives 256 bits; one
            // reporting 128 gives 128.
            size = (params.javaClass.getMethod("getKeySize").invoke(params) as Int).takeIf { it > 0 } ?: 256
            if (random != null) this.random = random
        }

        override fun engineInit(random: SecureRandom) = throw UnsupportedOperationException("a KeyGenParameterSpec is needed")
        override fun engineInit(keysize: Int, random: SecureRandom) = throw UnsupportedOperationException("a KeyGenParameterSpec is needed")

        /**
         * The key has size / 8 random bytes (256 bits gives 32). It is stored under the alias from
         * the last engineInit, replacing any earlier key with that alias.
         */
        override fun engineGenerateKey(): SecretKey =
            SecretKeySpec(ByteArray(size / 8).also { random.nextBytes(it) }, "AES").also { keys[alias] = it }
    }

    companion object {
        private val keys = mutableMapOf<String, SecretKey>()

        /** Runs [block] with the stand-in installed as the "AndroidKeyStore" provider. */
        fun <T> installed(block: () -> T): T {
            // addProvider appends at the lowest priority and does nothing if a provider with this
            // name is already installed. The finally block removes the provider by name even when
            // the block throws.
            Security.addProvider(AndroidKeyStoreStandIn())
            try {
                return block()
            } finally {
                Security.removeProvider("AndroidKeyStore")
            }
        }
    }
}
