package io.gallero.sdk.ui.view.barcode.batch.configuration

import android.util.DisplayMetrics
import di.sap.AppContextHolder
import assets.AssetJsonReader
import quarovel.BarcodeFormat
import quarovel.BarcodeFormattedDataDecoder
import quarovel.DocumentFormat
import quarovel.EngineMode
import app.barcode.BarcodeFilter2
import app.camera.CameraFacing
import app.camera.FillMode
import app.camera.ZoomRange
import io.gallero.sdk.AspectRatio
import io.gallero.sdk.ui.configuration.json.GsonHelper
import io.gallero.sdk.ui.configuration.json.toJson
import io.gallero.sdk.ui.configuration.json.toJsonColor
import io.gallero.sdk.ui.view.barcode.SelectionOverlayConfiguration
import io.gallero.sdk.ui.view.barcode.batch.configuration.json.BatchBarcodeScannerJsonConfiguration
import io.gallero.sdk.ui.view.barcode.batch.configuration.json.BatchBarcodeScannerNativeConfiguration
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeScannerAdditionalConfiguration
import io.gallero.sdk.ui.view.barcode.configuration.json.toJson
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import java.io.IOException
import kotlin.math.roundToInt

/**
 * Configuration object to be used for configuring [io.gallero.sdk.ui.view.barcode.batch.ui.BatchBarcodeScannerActivity].
 *
 * You can easily configure the colors of the UI elements.
 *
 */
class BatchBarcodeScannerConfiguration private constructor(val params: BatchBarcodeScannerJsonConfiguration, val nativeParams: BatchBarcodeScannerNativeConfiguration = BatchBarcodeScannerNativeConfiguration()) {

    companion object {
        /**
         * This asset is read on every construction. Both the no-argument constructor and fromJson
         * use it as their default source.
         */
        private const val assetFileJson = "BatchBarcodeScreen.json"

        /**
         * Merges the given JSON over the default configuration from the assets.
         */
        @Throws(IOException::class)
        fun fromJson(input: String): BatchBarcodeScannerConfiguration {
            // The same prepared Gson parses both the asset defaults and the input, so both go
            // through one set of adapters.
            val gson = GsonHelper.prepareGson()

            // use closes the asset reader even when parsing throws. A read failure surfaces as the
            // IOException declared on the method.
            val configuration = AssetJsonReader.open(AppContextHolder.getAppContext(), assetFileJson).use {
                val json: Map<String, Any?> = gson.fromJson(
                    it.readText(),
                    BatchBarcodeScannerConfigurationSpecialJsonTypeToken().type
                )
                // Invalid input JSON fails here, after the defaults are already parsed. In that
                // case no configuration is returned.
                val inputJsonObject: Map<String, Any?> = gson
                    .fromJson(input, BatchBarcodeScannerConfigurationSpecialJsonTypeToken().type)
                // The typed configuration is built from json afterwards, so this call has to fold
                // inputJsonObject into json. Keys given in the input override the asset defaults,
                // and keys it leaves out keep their defaults.
                AssetJsonReader.merge(
                    inputJsonObject,
                    json
                )

                // This converts the map to a tree and then to the typed class, so the merged map
                // is parsed with the same Gson settings used for the defaults.
                gson.fromJson(gson.toJsonTree(json), BatchBarcodeScannerJsonConfiguration::class.java)
            }
            return BatchBarcodeScannerConfiguration(configuration)
        }
    }

    /**
     * Loads the default configuration from the assets.
     */
    @Throws(IOException::class)
    constructor() : this(
        GsonHelper.prepareGson().let { gson ->
            AssetJsonReader.open(AppContextHolder.getAppContext(), assetFileJson).use {
                val json: Map<String, Any?> = gson.fromJson(
                    it.readText(),
                    BatchBarcodeScannerConfigurationSpecialJsonTypeToken().type
                )
                // This is the same map-to-tree-to-object round trip as in fromJson, just without
                // any input merged in, so both paths produce identically parsed objects.
                gson.fromJson(gson.toJsonTree(json), BatchBarcodeScannerJsonConfiguration::class.java)
            }
        }
    )

    /**
     * Allows you to programmatically filter the barcodes and control which results will be returned in the [io.gallero.sdk.ui.view.barcode.batch.model.BatchBarcodeScannerResult] object of the callback.
     * */
    fun setBarcodeFilter(barcodeFilter: BarcodeFilter2) {
        // Only the filter's class is kept, not the instance passed in. State held in that
        // instance's fields is not carried into the configuration.
        nativeParams.barcodeFilter = barcodeFilter.javaClass
    }

    /**
     * Acceptable barcode formats.
     */
    fun setBarcodeFormatsFilter(barcodeFormat: List<BarcodeFormat>) {
        // Each format is mapped through toJson, and the result replaces any formats loaded from
        // JSON instead of adding to them. An empty list stores an empty list.
        params.barcodeFormats = barcodeFormat.map { it.toJson() }
    }

    /**
     * Accepted document formats.
     */
    fun setAcceptedDocumentFormats(documentFormats: ArrayList<DocumentFormat>) {
        // The list replaces the accepted document formats taken from the defaults or from merged
        // JSON.
        params.acceptedDocumentFormats = documentFormats.map { it.toJson() }
    }

    /**
     * Mapper converts result barcode data (raw string) to formatted string data.
     */
    fun setFormattedBarcodeDataMapper(dataMapper: BarcodeFormattedDataDecoder) {
        // As with the filter, only the mapper's class is stored, so any per-instance settings of
        // dataMapper are dropped.
        nativeParams.formattedDataMapper = dataMapper.javaClass
    }

    /**
     * Configuration the barcode detector engine performance.
     */
    fun setEngineMode(engineMode: EngineMode) {
        params.engineMode = engineMode.toJson()
    }

    /**
     * This Timeout is for auto closing screen if no barcode has been scanned.
     */
    fun setAutoCancelTimeout(timeout: Int) {
        // The timeout is stored as given, with no unit conversion or range check here.
        params.autoCancelTimeout = timeout
    }

    /**
     * Set the interval in milliseconds between successful detections.
     */
    fun setSuccessfulDetectionInterval(interval: Long) {
        // This is kept in nativeParams as milliseconds, unlike initialScanDelay, which params
        // holds in seconds.
        nativeParams.successfulDetectionInterval = interval
    }

    /**
     * Set the delay before the first scanning (at the moment the user can see and use the screen).
     */
    fun setInitialScanDelayMs(delayMs: Long) {
        // Milliseconds are converted to seconds as a Double. For example, 1500 becomes 1.5 and 250
        // becomes 0.25.
        params.initialScanDelay = delayMs / 1000.0
    }

    /**
     * Enables the minimum focus distance locking.
     */
    fun setMinFocusDistanceLock(lock: Boolean) {
        params.minFocusDistanceLock = lock
    }

    /**
     *  Applies the additional detection parameters to the scanner configuration.
     */
    fun setAdditionalDetectionParameters(additionalConfiguration: BarcodeScannerAdditionalConfiguration) {
        // These values overwrite the corresponding params fields all at once. Values left at their
        // defaults in additionalConfiguration still replace anything set earlier from JSON.
        params.minimumTextLength = additionalConfiguration.minimumTextLength
        params.maximumTextLength = additionalConfiguration.maximumTextLength
        params.minimum1DBarcodesQuietZone = additionalConfiguration.minimum1DQuietZoneSize
        params.gs1HandlingMode = additionalConfiguration.gs1HandlingMode.toJson()
        // map and toList build a new list, so later changes to the caller's collection do not
        // reach nativeParams.
        nativeParams.msiPlesseyChecksumAlgorithms =
            additionalConfiguration.msiPlesseyChecksumAlgorithms
                .map { it }
                .toSet()
        // The params side holds a single algorithm, the first in the list, and becomes null when
        // the list is empty. The full list goes only to nativeParams.
        params.msiPlesseyChecksumAlgorithm = additionalConfiguration.msiPlesseyChecksumAlgorithms.firstOrNull()?.let { it.toJson() }
        params.stripCheckDigits = additionalConfiguration.stripCheckDigits
        params.lowPowerMode = additionalConfiguration.lowPowerMode
        params.codeDensity = additionalConfiguration.codeDensity.toJson()
    }

    /**
     * Determines if the barcodes preview thumbnail overlay
     * will be displayed on top of the decoded barcode on the visual feedback
     * during detection process.
     */
    fun setSelectionOverlayConfiguration(configuration: SelectionOverlayConfiguration) {
        params.overlayConfiguration = configuration.toJson()
    }

    /**
     * If set, the camera will zoom to the value specified (from 0.0).
     */
    fun setCameraZoomRatio(ratio: Float) {
        // This value is kept in nativeParams, apart from the JSON-backed cameraZoomRange set by
        // setCameraZoomRange.
        nativeParams.cameraZoomRatio = ratio
    }

    /**
     * Set a rotation lock mode to lock the camera rotation (will displayed a user in the requested rotation mode).
     */
    fun setOrientationLockMode(cameraOrientationMode: CameraOrientationMode) {
        params.orientationLockMode = cameraOrientationMode.toJson()
    }

    /**
     * Set a camera facing that should be used for the barcode scanning.
     */
    fun setCameraModule(cameraModule: CameraFacing) {
        params.cameraModule = cameraModule.toJson()
    }

    /**
     * Enable or disable flash state.
     */
    fun setFlashEnabled(enabled: Boolean) {
        params.flashEnabled = enabled
    }

    /**
     * If some of the view configuration methods were called,
     * then the given values overrides the default UI configuration values of [io.gallero.sdk.ui.configuration.json.Configuration].
     */
    fun setEnableCameraButtonTitle(enableCameraButtonTitle: String) {
        params.enableCameraButtonTitle = enableCameraButtonTitle
    }

    /**
     * If set corresponding string will be displayed instead of the default one.
     *  the same rule as for [BarcodeScannerConfiguration.setNoBarcodesTitle]*
     *  */
    fun setFetchingStateText(text: String) {
        params.fetchingStateText = text
    }

    /**
     * If some of the view configuration methods were called,
     * then the given values overrides the default UI configuration values of [io.gallero.sdk.ui.configuration.json.Configuration].
     */
    fun setSubmitButtonTitle(submitButtonTitle: String) {
        params.submitButtonTitle = submitButtonTitle
    }

    /**
     * If some of the view configuration methods were called,
     * then the given values overrides the default UI configuration values of [io.gallero.sdk.ui.configuration.json.Configuration].
     */
    fun setClearButtonTitle(clearButtonTitle: String) {
        params.clearButtonTitle = clearButtonTitle
    }

    /**
     * If some of the view configuration methods were called,
     * then the given values overrides the default UI configuration values of [io.gallero.sdk.ui.configuration.json.Configuration].
     */
    fun setEnableCameraExplanationText(enableCameraExplanationText: String) {
        params.enableCameraExplanationText = enableCameraExplanationText
    }

    /**
     * If some of the view configuration methods were called,
     * then the given values overrides the default UI configuration values of [io.gallero.sdk.ui.configuration.json.Configuration].
     */
    fun setFinderTextHint(finderTextHint: String) {
        params.finderTextHint = finderTextHint
    }

    /**
     * If some of the view configuration methods were called,
     * then the given values overrides the default UI configuration values of [io.gallero.sdk.ui.configuration.json.Configuration].
     */
    fun setNoBarcodesTitle(noBarcodesTitle: String) {
        params.noBarcodesTitle = noBarcodesTitle
    }

    /**
     * If some of the view configuration methods were called,
     * then the given values overrides the default UI configuration values of [io.gallero.sdk.ui.configuration.json.Configuration].
     */
    fun setCancelButtonTitle(cancelButtonTitle: String) {
        params.cancelButtonTitle = cancelButtonTitle
    }

    /**
     * If some of the view configuration methods were called,
     * then the given values overrides the default UI configuration values of [io.gallero.sdk.ui.configuration.json.Configuration].
     */
    fun setFinderLineWidth(width: Int) {
        // The pixel width is divided by xdpi / DENSITY_DEFAULT (160), rounded, and stored as a
        // Double. For example, width 6 at xdpi 480 gives a factor of 3.0 and stores 2.0. With no
        // context the stored value becomes null. The factor comes from horizontal xdpi, not from
        // the density bucket, so two screens in the same bucket can give different results.
        params.finderLineWidth = AppContextHolder.getAppContext()?.resources?.displayMetrics?.xdpi?.div(DisplayMetrics.DENSITY_DEFAULT)
            ?.let { width / it }?.roundToInt()?.toDouble()
    }

    /**
     * If some of the view configuration methods were called,
     * then the given values overrides the default UI configuration values of [io.gallero.sdk.ui.configuration.json.Configuration].
     */
    fun setFinderLineColor(color: Int) {
        // The color Int is converted to its JSON form by toJsonColor before it is stored.
        params.finderLineColor = color.toJsonColor()
    }

    /**
     * If some of the view configuration methods were called,
     * then the given values overrides the default UI configuration values of [io.gallero.sdk.ui.configuration.json.Configuration].
     */
    fun setTopBarButtonsColor(color: Int) {
        params.topBarButtonsColor = color.toJsonColor()
    }

    /**
     * If some of the view configuration methods were called,
     * then the given values overrides the default UI configuration values of [io.gallero.sdk.ui.configuration.json.Configuration].
     */
    fun setTopBarButtonsInactiveColor(color: Int) {
        params.topBarButtonsInactiveColor = color.toJsonColor()
    }

    /**
     * If some of the view configuration methods were called,
     * then the given values overrides the default UI configuration values of [io.gallero.sdk.ui.configuration.json.Configuration].
     */
    fun setTopBarBackgroundColor(color: Int) {
        params.topBarBackgroundColor = color.toJsonColor()
    }

    /**
     * If some of the view configuration methods were called,
     * then the given values overrides the default UI configuration values of [io.gallero.sdk.ui.configuration.json.Configuration].
     */
    fun setFinderTextHintColor(color: Int) {
        params.finderTextHintColor = color.toJsonColor()
    }

    /**
     * If some of the view configuration methods were called,
     * then the given values overrides the default UI configuration values of [io.gallero.sdk.ui.configuration.json.Configuration].
     */
    fun setBarcodesCountTextColor(color: Int) {
        params.barcodesCountTextColor = color.toJsonColor()
    }

    /**
     * If some of the view configuration methods were called,
     * then the given values overrides the default UI configuration values of [io.gallero.sdk.ui.configuration.json.Configuration].
     */
    fun setDetailsPrimaryColor(color: Int) {
        params.detailsPrimaryColor = color.toJsonColor()
    }

    /**
     * If some of the view configuration methods were called,
     * then the given values overrides the default UI configuration values of [io.gallero.sdk.ui.configuration.json.Configuration].
     */
    fun setDetailsActionColor(color: Int) {
        params.detailsActionColor = color.toJsonColor()
    }

    /**
     * If some of the view configuration methods were called,
     * then the given values overrides the default UI configuration values of [io.gallero.sdk.ui.configuration.json.Configuration].
     */
    fun setCameraOverlayColor(color: Int) {
        params.cameraOverlayColor = color.toJsonColor()
    }

    /**
     * If some of the view configuration methods were called,
     * then the given values overrides the default UI configuration values of [io.gallero.sdk.ui.configuration.json.Configuration].
     */
    fun setDetailsBackgroundColor(color: Int) {
        params.detailsBackgroundColor = color.toJsonColor()
    }

    /**
     * Play a beep on a successful detection.
     */
    fun setSuccessBeepEnabled(enabled: Boolean) {
        params.successBeepEnabled = enabled
    }

    /**
     * Shows or hides the viewfinder.
     */
    fun setViewFinderEnabled(enabled: Boolean) {
        params.viewFinderEnabled = enabled
    }

    /**
     * Sets the fill mode of the camera preview.
     */
    fun setCameraPreviewMode(cameraPreviewMode: FillMode) {
        params.cameraPreviewMode = cameraPreviewMode.toJson()
    }

    /**
     * Sets the camera zoom range (constrained by the zoom factor range of the camera device).
     */
    fun setCameraZoomRange(zoomRange: ZoomRange) {
        params.cameraZoomRange = zoomRange.toJson()
    }

    /**
     * Sets the aspect ratio of the finder.
     */
    fun setFinderAspectRatio(finderAspectRatio: AspectRatio) {
        params.finderAspectRatio = finderAspectRatio.toJson()
    }

    /**
     * Enables touch to focus feature on camera preview.
     */
    fun setTouchToFocusEnabled(enabled: Boolean) {
        params.touchToFocusEnabled = enabled
    }

    /**
     * Sets the icon of the cancel button.
     */
    fun setCancelButtonIcon(icon: Int) {
        // This is stored in nativeParams and never written to params.
        nativeParams.cancelButtonIcon = icon
    }

    /**
     * Display string placeholder in the title bar while SDK scans the barcode.
     */
    fun setBarcodesCountText(placeholder: String) {
        params.barcodesCountText = placeholder
    }

    /**
     * Sets the button titles to uppercase.
     */
    fun setUseButtonsAllCaps(enabled: Boolean) {
        params.useButtonsAllCaps = enabled
    }
}
