/*
 * Carries SDK settings in a mutable data class whose fields are all nullable, so any setting can
 * be left null when it is not given; image format, detector mode and encryption mode use their own
 * Json types.
 */
package io.gallero.sdk.configuration.json

import io.gallero.sdk.ui.configuration.json.JsonDocumentDetectorMode

public data class GalleroSdkJsonConfiguration(
    var version: String?,
    var screen: String?,
    var loggingEnabled: Boolean?,
    var enableNativeLogging: Boolean?,
    var licenseKey: String?,
    var storageImageQuality: Int?,
    var storageImageFormat: JsonStorageImageFormat?,
    var storageBaseDirectory: String?,
    var documentDetectorMode: JsonDocumentDetectorMode?,
    var fileEncryptionMode: JsonFileEncryptionMode?,
    var fileEncryptionPassword: String?,
    var useCameraX: Boolean?,
    var allowGpuAcceleration: Boolean?,
    var allowXnnpackAcceleration: Boolean?,
)
