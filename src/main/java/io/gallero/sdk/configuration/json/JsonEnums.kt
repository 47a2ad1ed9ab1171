package io.gallero.sdk.configuration.json

/**
 * The enums of the SDK's JSON configuration ([GalleroSdkJsonConfiguration]), read by their
 * constant names.
 */

/** Image format of the stored page images (as CameraImageFormat). */
enum class JsonStorageImageFormat { JPG, PNG }

/** Encryption of the stored files (as AESEncryptedFileIOProcessor.AESEncrypterMode). */
enum class JsonFileEncryptionMode { AES128, AES256 }
