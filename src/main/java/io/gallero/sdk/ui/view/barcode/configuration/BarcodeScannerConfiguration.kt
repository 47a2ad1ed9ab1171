/*
 * Holds the settings for the barcode scanner screen in two objects: params, a JSON-shaped object
 * first filled from the bundled asset defaults, and nativeParams, which holds values kept out of
 * the JSON form, such as a filter class, an icon resource and a zoom ratio. fromJson lays the
 * caller's JSON over the asset defaults, while the no-argument constructor uses the defaults
 * alone. Each setter changes the shared params or nativeParams in place after converting its
 * argument: colors, enums and other types go through toJson or toJsonColor, and millisecond delays
 * become seconds. A later call overwrites an earlier one, and no setter checks its value.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import app.barcode.BarcodeFilter2

import quarovel.BarcodeFormat
import quarovel.DocumentFormat
import quarovel.EngineMode
import quarovel.MsiPlesseyChecksumAlgorithm

import app.camera.CameraFacing
import app.camera.FillMode
import app.camera.ZoomRange

import com.google.gson.reflect.TypeToken

import io.gallero.sdk.AspectRatio
import io.gallero.sdk.ui.configuration.json.GsonHelper
import io.gallero.sdk.ui.configuration.json.toJson
import io.gallero.sdk.ui.configuration.json.toJsonColor
import io.gallero.sdk.ui.view.barcode.SelectionOverlayConfiguration
import io.gallero.sdk.ui.view.barcode.configuration.json.BarcodeScannerJsonConfiguration
import io.gallero.sdk.ui.view.barcode.configuration.json.BarcodeScannerNativeConfiguration
import io.gallero.sdk.ui.view.barcode.configuration.json.toJson
import io.gallero.sdk.ui.view.barcode.dialog.BarcodeConfirmationDialogConfiguration
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode

import di.sap.AppContextHolder

import assets.AssetJsonReader

import java.io.IOException

import kotlin.math.roundToInt

class BarcodeScannerConfiguration private constructor(
    val params: BarcodeScannerJsonConfiguration,
    val nativeParams: BarcodeScannerNativeConfiguration = BarcodeScannerNativeConfiguration()
) {
    companion object {
        /**
         * Both fromJson and loadDefaultParams read this asset, so every way of building a
         * configuration depends on it.
         */
        private const val assetFileJson = "BarcodeScreen.json"

        @Throws(IOException::class)
        fun fromJson(input: String): BarcodeScannerConfiguration {
            // Both documents are parsed into plain maps so that AssetJsonReader.merge can combine
            // them key by key before anything is bound to the typed class.
            val gson = GsonHelper.prepareGson()
            val merged = AssetJsonReader.open(AppContextHolder.getAppContext(), assetFileJson).use {
                val default = gson.fromJson<Map<String, Any?>>(it.readText(), object : TypeToken<Map<String, Any?>>() {}.type)
                val launch = gson.fromJson<Map<String, Any>>(input, object : TypeToken<Map<String, Any>>() {}.type)
                // Values from the given JSON are applied on top of the asset defaults
                AssetJsonReader.merge(launch, default)
                // The merged map is turned back into a JSON tree and bound through the prepared
                // Gson, so the same type handling applies as when the asset is read on its own.
                gson.fromJson(gson.toJsonTree(default), BarcodeScannerJsonConfiguration::class.java)
            }
            // nativeParams is not part of the JSON, so it always starts from its default here.
            return BarcodeScannerConfiguration(merged)
        }

        /**
         * Takes the same route as fromJson but has no caller values to merge.
         */
        private fun loadDefaultParams(): BarcodeScannerJsonConfiguration {
            val context = AppContextHolder.getAppContext()
            val gson = GsonHelper.prepareGson()
            return AssetJsonReader.open(context, assetFileJson).use {
                val default = gson.fromJson<Map<String, Any?>>(it.readText(), object : TypeToken<Map<String, Any?>>() {}.type)
                gson.fromJson(gson.toJsonTree(default), BarcodeScannerJsonConfiguration::class.java)
            }
        }
    }

    /**
     * The asset is read again for each instance, so every configuration gets its own params
     * object.
     */
    @Throws(IOException::class)
    constructor() : this(loadDefaultParams())

    fun setCameraOverlayColor(cameraOverlayColor: Int) {
        params.cameraOverlayColor = cameraOverlayColor.toJsonColor()
    }

    fun setEngineMode(engineMode: EngineMode) {
        params.engineMode = engineMode.toJson()
    }

    fun setAcceptedDocumentFormats(documentFormats: ArrayList<DocumentFormat>) {
        params.acceptedDocumentFormats = documentFormats.map { it.toJson() }
    }

    fun setBarcodeFilter(barcodeFilter: BarcodeFilter2) {
        // Only the runtime class of the filter is stored, so any state held by the passed instance
        // is dropped.
        nativeParams.barcodeFilter = barcodeFilter::class.java
    }

    fun setFinderAspectRatio(finderAspectRatio: AspectRatio) {
        params.finderAspectRatio = finderAspectRatio.toJson()
    }

    fun setOrientationLockMode(cameraOrientationMode: CameraOrientationMode) {
        params.orientationLockMode = cameraOrientationMode.toJson()
    }

    fun setBarcodeImageGenerationType(imageType: BarcodeImageGenerationType) {
        params.barcodeImageGenerationType = imageType.toJson()
    }

    fun setUseButtonsAllCaps(useButtonsAllCaps: Boolean) {
        params.useButtonsAllCaps = useButtonsAllCaps
    }

    fun setFinderLineColor(finderLineColor: Int) {
        params.finderLineColor = finderLineColor.toJsonColor()
    }

    fun setFinderLineWidth(finderLineWidth: Int) {
        val context = AppContextHolder.getAppContext()
        // Pixels are converted by the screen's horizontal density (160 dpi baseline)
        params.finderLineWidth = context?.let {
            (finderLineWidth / (it.resources.displayMetrics.xdpi / 160)).roundToInt().toDouble()
        }
    }

    fun setFlashEnabled(flashEnabled: Boolean) {
        params.flashEnabled = flashEnabled
    }

    fun setSuccessBeepEnabled(successBeepEnabled: Boolean) {
        params.successBeepEnabled = successBeepEnabled
    }

    fun setTopBarBackgroundColor(topBarBackgroundColor: Int) {
        params.topBarBackgroundColor = topBarBackgroundColor.toJsonColor()
    }

    fun setTouchToFocusEnabled(touchToFocusEnabled: Boolean) {
        params.touchToFocusEnabled = touchToFocusEnabled
    }

    fun setCameraZoomRange(zoomRange: ZoomRange) {
        params.cameraZoomRange = zoomRange.toJson()
    }

    fun setCameraPreviewMode(cameraPreviewMode: FillMode) {
        params.cameraPreviewMode = cameraPreviewMode.toJson()
    }

    fun setEnableCameraButtonTitle(enableCameraButtonTitle: String) {
        params.enableCameraButtonTitle = enableCameraButtonTitle
    }

    fun setEnableCameraExplanationText(enableCameraExplanationText: String) {
        params.enableCameraExplanationText = enableCameraExplanationText
    }

    fun setCancelButtonTitle(cancelButtonTitle: String) {
        params.cancelButtonTitle = cancelButtonTitle
    }

    fun setViewFinderEnabled(viewFinderEnabled: Boolean) {
        params.viewFinderEnabled = viewFinderEnabled
    }

    /**
     * This value is kept only in nativeParams, so it never appears in the JSON form.
     */
    fun setCameraZoomRatio(cameraZoomRatio: Float) {
        nativeParams.cameraZoomRatio = cameraZoomRatio
    }

    fun setFinderTextHint(finderTextHint: String) {
        params.finderTextHint = finderTextHint
    }

    fun setFinderTextHintColor(finderTextHintColor: Int) {
        params.finderTextHintColor = finderTextHintColor.toJsonColor()
    }

    fun setMinFocusDistanceLock(minFocusDistanceLock: Boolean) {
        params.minFocusDistanceLock = minFocusDistanceLock
    }

    fun setInitialScanDelayMs(initialScanDelayMs: Long) {
        // The value is stored in seconds without rounding, so 1500 ms becomes 1.5.
        params.initialScanDelay = initialScanDelayMs.toDouble() / 1_000
    }

    fun setDelayAfterScanMs(delayAfterScanMs: Long) {
        params.delayAfterScan = delayAfterScanMs.toDouble() / 1_000
    }

    fun setAutoCancelTimeout(autoCancelTimeout: Int) {
        // Unlike the delay setters, this value is stored with no unit conversion.
        params.autoCancelTimeout = autoCancelTimeout
    }

    fun setConfirmationDialogConfiguration(configuration: BarcodeConfirmationDialogConfiguration) {
        params.confirmationDialogConfiguration = configuration.toJson()
    }

    fun setBarcodeFormatsFilter(barcodeFormat: List<BarcodeFormat>) {
        params.barcodeFormats = barcodeFormat.map { it.toJson() }
    }

    fun setSelectionOverlayConfiguration(configuration: SelectionOverlayConfiguration) {
        params.overlayConfiguration = configuration.toJson()
    }

    fun setTopBarButtonsColor(topBarButtonsColor: Int) {
        params.topBarButtonsColor = topBarButtonsColor.toJsonColor()
    }

    fun setTopBarButtonsInactiveColor(topBarButtonsInactiveColor: Int) {
        // The inactive color is written to the flashButtonInactiveColor field.
        params.flashButtonInactiveColor = topBarButtonsInactiveColor.toJsonColor()
    }

    fun setCancelButtonIcon(cancelButtonIcon: Int) {
        nativeParams.cancelButtonIcon = cancelButtonIcon
    }

    /**
     * Copies the extra detection settings field by field, so any setting that this method does not
     * copy keeps its earlier value.
     */
    fun setAdditionalDetectionParameters(additionalConfiguration: BarcodeScannerAdditionalConfiguration) {
        params.minimumTextLength = additionalConfiguration.minimumTextLength
        params.maximumTextLength = additionalConfiguration.maximumTextLength
        params.minimum1DBarcodesQuietZone = additionalConfiguration.minimum1DQuietZoneSize
        params.gs1HandlingMode = additionalConfiguration.gs1HandlingMode.toJson()
        // The native side receives every checksum algorithm as a set, so duplicates collapse into
        // one entry.
        nativeParams.msiPlesseyChecksumAlgorithms = additionalConfiguration.msiPlesseyChecksumAlgorithms.map { it }.toSet()
        // The JSON form holds a single algorithm, the first one in the list, or null when the list
        // is empty.
        params.msiPlesseyChecksumAlgorithm = additionalConfiguration.msiPlesseyChecksumAlgorithms.firstOrNull()?.toJson()
        params.stripCheckDigits = additionalConfiguration.stripCheckDigits
        params.lowPowerMode = additionalConfiguration.lowPowerMode
        params.codeDensity = additionalConfiguration.codeDensity.toJson()
    }

    fun setCameraModule(cameraModule: CameraFacing) {
        params.cameraModule = cameraModule.toJson()
    }

    fun setDelayAfterFocusCompleteMs(delayAfterFocusCompleteMs: Long) {
        // This value stays in milliseconds in nativeParams, unlike the delays in params, which are
        // converted to seconds.
        nativeParams.delayAfterFocusCompleteMs = delayAfterFocusCompleteMs
    }
}
