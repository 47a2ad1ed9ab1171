/*
 * Builds the settings for the generic document recognizer screen. They live in two parts: a
 * JSON-shaped `params` object and a `nativeParams` object holding Android resource ids. The
 * no-argument constructor fills `params` from a bundled asset file. `fromJson` lays a caller's
 * JSON over that same asset before parsing. Each setter turns a platform value (color int, enum,
 * entity map, pixel width) into its JSON form and writes it into the existing `params` in place.
 * Construction reads the asset through `AppContextHolder`, so an application context must be
 * reachable before any instance is created.
 */
package io.gallero.sdk.ui.view.genericdocument.configuration

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.google.gson.reflect.TypeToken
import io.gallero.genericdocument.entity.DocumentProperties
import io.gallero.genericdocument.entity.FieldProperties
import io.gallero.genericdocument.entity.RootDocumentType
import io.gallero.sdk.ui.configuration.json.GsonHelper
import io.gallero.sdk.ui.configuration.json.toJson
import io.gallero.sdk.ui.configuration.json.toJsonColor
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.genericdocument.configuration.json.toJson
import io.gallero.sdk.ui.view.genericdocument.configuration.json.GenericDocumentRecognizerJsonConfiguration
import io.gallero.sdk.ui.view.genericdocument.configuration.json.GenericDocumentRecognizerNativeConfiguration
import io.gallero.sdk.ui.view.genericdocument.configuration.json.JsonDocumentsDisplayConfiguration
import io.gallero.sdk.ui.view.genericdocument.configuration.json.JsonFieldsDisplayConfiguration
import kotlin.math.roundToInt
import app.camera.CameraFacing
import app.camera.FillMode
import di.sap.AppContextHolder
import assets.AssetJsonReader

/**
 * Private so callers go through the no-argument constructor or `fromJson`; `params` stays the same
 * object and all setters mutate it, while `nativeParams` starts as a fresh default instance unless
 * given.
 */
class GenericDocumentRecognizerConfiguration private constructor(
    val params: GenericDocumentRecognizerJsonConfiguration,
    val nativeParams: GenericDocumentRecognizerNativeConfiguration = GenericDocumentRecognizerNativeConfiguration()
) {

    /**
     * Each call re-reads and re-parses the asset, so separate instances never share a `params`
     * object.
     */
    constructor() : this(loadDefaultParams())

    /**
     * Replaces the whole list rather than merging with earlier entries; only `defaultDisplayText`
     * is kept from each value, and list order follows HashMap iteration, which is unspecified.
     */
    fun setDocumentDisplayConfiguration(configuration: HashMap<String, DocumentProperties>) {
        params.documentsDisplayConfiguration = (configuration.map { e ->
            JsonDocumentsDisplayConfiguration(
                e.key,
                e.value.defaultDisplayText
            )
        }).toMutableList()
    }

    /**
     * Also replaces the list wholesale; each entry carries the key, its default text and its
     * default display state converted through `toJson()`, in unspecified HashMap order.
     */
    fun setFieldsDisplayConfiguration(configuration: HashMap<String, FieldProperties>) {
        params.fieldsDisplayConfiguration = (configuration.map { e ->
            JsonFieldsDisplayConfiguration(
                e.key,
                e.value.defaultDisplayText,
                e.value.defaultDisplayState.toJson()
            )
        }).toMutableList()
    }

    /**
     * The set guarantees no duplicate types in the list, but the resulting order is unspecified.
     */
    fun setExcludedFieldTypes(excludedFields: HashSet<String>) {
        params.excludedFieldTypes = excludedFields.toMutableList()
    }

    fun setConfidenceValue(text: String) {
        params.confidenceValue = text
    }

    fun setAcceptedDocumentTypes(documentTypes: ArrayList<RootDocumentType>) {
        // Every root type is converted with `toJson()`; an empty list is stored as an empty list.
        params.acceptedDocumentTypes = documentTypes.map { it.toJson() }
    }

    fun setFieldsCountText(text: String) {
        params.fieldsCountText = text
    }

    /**
     * This and the other color setters take the packed ARGB int and store whatever `toJsonColor()`
     * produces instead of the raw int.
     */
    fun setFieldsCountTextColor(color: Int) {
        params.fieldsCountTextColor = color.toJsonColor()
    }

    fun setFieldConfidenceTextColor(color: Int) {
        params.fieldConfidenceTextColor = color.toJsonColor()
    }

    fun setFieldConfidenceHighColor(color: Int) {
        params.fieldConfidenceHighColor = color.toJsonColor()
    }

    fun setFieldConfidenceModerateColor(color: Int) {
        params.fieldConfidenceModerateColor = color.toJsonColor()
    }

    fun setFieldConfidenceLowColor(color: Int) {
        params.fieldConfidenceLowColor = color.toJsonColor()
    }

    fun setClearButtonTitle(clearButtonTitle: String) {
        params.clearButtonTitle = clearButtonTitle
    }

    fun setSubmitButtonTitle(submitButtonTitle: String) {
        params.submitButtonTitle = submitButtonTitle
    }

    fun setDetailsActionColor(color: Int) {
        params.detailsActionColor = color.toJsonColor()
    }

    fun setDetailsPrimaryColor(color: Int) {
        params.detailsPrimaryColor = color.toJsonColor()
    }

    fun setDetailsBackgroundColor(color: Int) {
        params.detailsBackgroundColor = color.toJsonColor()
    }

    fun setImageTitle(text: String) {
        params.imageTitle = text
    }

    fun setCameraPreviewMode(cameraPreviewMode: FillMode) {
        params.cameraPreviewMode = cameraPreviewMode.toJson()
    }

    fun setOrientationLockMode(cameraOrientationMode: CameraOrientationMode) {
        params.orientationLockMode = cameraOrientationMode.toJson()
    }

    /**
     * The Float is widened to Double to fit the JSON field; no range check happens here.
     */
    fun setSharpnessAcceptanceFactor(factor: Float) {
        params.sharpnessAcceptanceFactor = factor.toDouble()
    }

    fun setFinderLineWidth(width: Int) {
        // converts the pixel width to density independent units
        val context = AppContextHolder.getAppContext()
        // The width is divided by `xdpi / 160`, so with xdpi 320 a width of 5 becomes 5 / 2 = 2.5,
        // rounded to 3.0. If no context is available, the field is set to null, which also drops
        // any earlier value.
        params.finderLineWidth = (context?.let {
            (width / (it.resources.displayMetrics.xdpi / 160)).roundToInt().toDouble()
        })
    }

    fun setFinderLineColor(@ColorInt color: Int) {
        params.finderLineColor = color.toJsonColor()
    }

    fun setTopBarBackgroundColor(color: Int) {
        params.topBarBackgroundColor = color.toJsonColor()
    }

    fun setTopBarButtonsColor(color: Int) {
        // Writes the active-buttons color; the inactive color has its own setter below.
        params.topBarButtonsActiveColor = color.toJsonColor()
    }

    fun setTopBarButtonsInactiveColor(color: Int) {
        params.topBarButtonsInactiveColor = color.toJsonColor()
    }

    fun setFlashEnabled(flashEnabled: Boolean) {
        params.flashEnabled = flashEnabled
    }

    fun setCameraModule(cameraModule: CameraFacing) {
        params.cameraModule = cameraModule.toJson()
    }

    fun setTouchToFocusEnabled(cameraTouchToFocusEnabled: Boolean) {
        params.touchToFocusEnabled = cameraTouchToFocusEnabled
    }

    fun setCameraOverlayColor(@ColorInt color: Int) {
        params.cameraOverlayColor = color.toJsonColor()
    }

    fun setCancelButtonTitle(cancelButtonTitle: String) {
        params.cancelButtonTitle = cancelButtonTitle
    }

    /**
     * Stored in `nativeParams`, not `params`, so this drawable id is absent from the JSON-shaped
     * settings.
     */
    fun setCancelButtonIcon(@DrawableRes icon: Int) {
        nativeParams.cancelButtonIcon = icon
    }

    fun setUseButtonsAllCaps(useButtonsAllCaps: Boolean) {
        params.useButtonsAllCaps = useButtonsAllCaps
    }

    fun setTipBackgroundColor(@ColorInt color: Int) {
        params.tipBackgroundColor = color.toJsonColor()
    }

    fun setTipTextColor(@ColorInt color: Int) {
        params.tipTextColor = color.toJsonColor()
    }

    fun setScanFrontSideTitle(text: String) {
        params.scanFrontSideTitle = text
    }

    fun setScanBackSideTitle(text: String) {
        params.scanBackSideTitle = text
    }

    fun setStartScanningTitle(text: String) {
        params.startScanningTitle = text
    }

    fun setNoDataTitle(text: String) {
        params.noDataTitle = text
    }

    fun setEnableCameraButtonTitle(enableCameraButtonTitle: String) {
        params.enableCameraButtonTitle = enableCameraButtonTitle
    }

    fun setEnableCameraExplanationText(enableCameraExplanationText: String) {
        params.enableCameraExplanationText = enableCameraExplanationText
    }

    fun setScannedEverythingTitle(text: String) {
        params.scannedEverythingTitle = text
    }

    companion object {
        /**
         * Asset that supplies every default value for both the constructor and `fromJson`.
         */
        private const val assetFileJson = "GenericDocumentScreen.json"

        /**
         * Keys present in `input` override the asset defaults and absent keys keep them. The
         * merged untyped map is then parsed into the typed configuration.
         */
        fun fromJson(input: String): GenericDocumentRecognizerConfiguration {
            // load generic document configuration
            val gson = GsonHelper.prepareGson()
            var defaultConfigurationMap: MutableMap<String, Any>
            // `use` closes the asset reader even if parsing throws; the map is assigned inside the
            // lambda and read after it.
            AssetJsonReader.open(AppContextHolder.getAppContext(), assetFileJson).use {
                defaultConfigurationMap = gson.fromJson(it.readText(), object : TypeToken<Map<String, Any?>?>() {}.type)
            }
            // Gson throws on malformed input here, before any merging happens.
            val customConfigurationMap: MutableMap<String, Any?> = gson.fromJson(input, object : TypeToken<Map<String, Any>?>() {}.type)
            // copy custom values to default configuration map
            AssetJsonReader.merge(customConfigurationMap, defaultConfigurationMap)
            // Serializing the map back to JSON and parsing it again lets Gson bind the untyped
            // merged values onto the typed class's fields.
            val defaultConfiguration : GenericDocumentRecognizerJsonConfiguration =gson.fromJson(gson.toJson(defaultConfigurationMap), GenericDocumentRecognizerJsonConfiguration::class.java)

            // `nativeParams` is not part of the JSON, so it always starts at its defaults here.
            return GenericDocumentRecognizerConfiguration(defaultConfiguration)
        }

        private fun loadDefaultParams(): GenericDocumentRecognizerJsonConfiguration {
            var defaultConfiguration: GenericDocumentRecognizerJsonConfiguration
            // load generic document configuration
            val gson = GsonHelper.prepareGson()
            AssetJsonReader.open(AppContextHolder.getAppContext(), assetFileJson).use {
                val defaultConfigurationMap: MutableMap<String, Any> = gson.fromJson(it.readText(), object : TypeToken<Map<String, Any?>?>() {}.type)
                // Goes through the same map round trip as `fromJson`, so both paths parse the
                // asset identically, just without a merge step.
                defaultConfiguration = gson.fromJson(gson.toJson(defaultConfigurationMap), GenericDocumentRecognizerJsonConfiguration::class.java)
            }

            return defaultConfiguration
        }
    }
}
