/*
 * Holds two file-storage options, which are whether encryption is on and an optional custom
 * FileIOProcessor. These are normally built through Builder, whose setters return the builder for
 * chaining.
 */
package io.gallero.sdk.persistence

import io.gallero.sdk.persistence.fileio.FileIOProcessor

class FileStorageSettings internal constructor(val encryptionEnabled: Boolean,
                                               val customFileIOProcessor: FileIOProcessor?) {

    /**
     * Copies the builder's current values into the internal constructor.
     */
    private constructor(builder: Builder): this(builder.encryptionEnabled, builder.customFileIOProcessor)

    class Builder {
        internal var encryptionEnabled: Boolean = false
        // Null means no custom processor was given. Encryption also defaults to off.
        internal var customFileIOProcessor: FileIOProcessor? = null

        fun useFileEncryption(enableFileEncryption: Boolean): FileStorageSettings.Builder {
            encryptionEnabled = enableFileEncryption
            return this
        }

        fun useCustomFileIOProcessor(fileIOProcessor: FileIOProcessor): FileStorageSettings.Builder {
            customFileIOProcessor = fileIOProcessor
            return this
        }

        // Each call makes a new settings object from the builder's values at that moment.
        fun build(): FileStorageSettings  {
            return FileStorageSettings(this)
        }

    }

}
