/*
 * Builds the storage objects from settings held in companion-level statics, and every instance
 * shares those statics. The setters must be called before the create methods for the settings to
 * take effect, because each method reads the current static value. Page and draft storages pick a
 * custom or internal variant depending on a shared-preferences key. The file IO processor is
 * chosen from the encryption settings, and the file storages combine a storage processor, a
 * storage and that IO processor.
 */
package app.di.factory

import android.app.Application
import android.preference.PreferenceManager
import io.gallero.sdk.exceptions.crypto.EncryptionInitException
import io.gallero.sdk.persistence.CustomDraftPageStorage
import io.gallero.sdk.persistence.CustomPageStorage
import io.gallero.sdk.persistence.DraftPageFileStorage
import io.gallero.sdk.persistence.DraftPageStorage
import io.gallero.sdk.persistence.DraftPageStorageProcessor
import io.gallero.sdk.persistence.FileStorageSettings
import io.gallero.sdk.persistence.InternalDraftPageStorage
import io.gallero.sdk.persistence.InternalPageStorage
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PageStorage
import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.persistence.PageStorageSettings
import io.gallero.sdk.persistence.fileio.DefaultFileIOProcessor
import io.gallero.sdk.persistence.fileio.EncryptedFileIOProcessor
import io.gallero.sdk.persistence.fileio.FileIOProcessor
import io.gallero.sdk.persistence.fileio.ImageFileIOProcessor

/**
 * Constructs the sdk storage components:
 *  - page storage settings
 *  - page storage, draft page storage
 *  - page file storages
 *  - file io processor, encrypted or not
 */
class StorageModule(private val application: Application) {

    fun getPageStorageSettings(): PageStorageSettings {
        // When nothing has been set, this falls back to builder defaults, and it builds a new
        // default object on each call.
        return sharedPageStorageSettings ?: PageStorageSettings.Builder().build()
    }

    internal fun createDraftPageStorage(pageStorageSettings: PageStorageSettings): DraftPageStorage {
        val sp = PreferenceManager.getDefaultSharedPreferences(application)
        // Only the presence of the key is checked, not its value. Any stored path, even an empty
        // one, selects the custom storage.
        return if (sp.contains("CUSTOM_SDK_FILES_PATH")) CustomDraftPageStorage(application, pageStorageSettings) else InternalDraftPageStorage(application, pageStorageSettings)
    }

    internal fun createFileIOProcessor(): FileIOProcessor {
        // When encryption is off, the default processor is used even if a customFileIOProcessor
        // was supplied.
        return if (sharedFileStorageSettings.encryptionEnabled) {
            if (sharedFileStorageSettings.customFileIOProcessor != null) {
                sharedFileStorageSettings.customFileIOProcessor!!
            } else {
                try {
                    EncryptedFileIOProcessor(application)
                } catch (e: NoClassDefFoundError) {
                    throw EncryptionInitException("Could not initialize an encrypted image storage! Please, check that you added dependency on io.gallero:bundle[barcode]-sdk-crypto-persistence:VERSION")
                }

            }
        } else {
            DefaultFileIOProcessor(application)
        }
    }

    /**
     * Returns the same object unchanged. This compiles because FileIOProcessor is usable as an
     * ImageFileIOProcessor.
     */
    internal fun createImageFileIOProcessor(fileIOProcessor: FileIOProcessor): ImageFileIOProcessor =
            fileIOProcessor

    internal fun createPageStorage(pageStorageSettings: PageStorageSettings): PageStorage {
        val sp = PreferenceManager.getDefaultSharedPreferences(application)
        return if (sp.contains("CUSTOM_SDK_FILES_PATH")) CustomPageStorage(application, pageStorageSettings) else InternalPageStorage(application, pageStorageSettings)
    }

    internal fun createDraftPageFileStorage(draftPageStorageProcessor: DraftPageStorageProcessor, draftPageStorage: DraftPageStorage, fileIOProcessor: FileIOProcessor): DraftPageFileStorage {
        return DraftPageFileStorage(draftPageStorageProcessor, draftPageStorage, fileIOProcessor)
    }

    internal fun createPageFileStorage(pageStorageProcessor: PageStorageProcessor, pageStorage: PageStorage, fileIOProcessor: FileIOProcessor): PageFileStorage {
        return PageFileStorage(pageStorageProcessor, pageStorage, fileIOProcessor)
    }

    companion object {

        /**
         * Stays null until setPageStorageSettings is called, which makes getPageStorageSettings
         * use the defaults.
         */
        private var sharedPageStorageSettings: PageStorageSettings? = null
        /**
         * By default encryption is off, so createFileIOProcessor returns DefaultFileIOProcessor
         * until other settings are set.
         */
        private var sharedFileStorageSettings: FileStorageSettings = FileStorageSettings.Builder()
                .useFileEncryption(false)
                .build()

        /**
         * This method sets [PageStorageSettings]
         */
        fun setPageStorageSettings(pageStorageSettings: PageStorageSettings) {
            // A later call replaces the earlier settings for every StorageModule instance.
            sharedPageStorageSettings = pageStorageSettings
        }

        /**
         * This method sets [FileStorageSettings]
         */
        fun setFileStorageSettings(fileStorageSettings: FileStorageSettings) {
            // Processors that were created earlier keep their old choice. Only later
            // createFileIOProcessor calls see the new settings.
            sharedFileStorageSettings = fileStorageSettings
        }
    }
}
