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
 * Holds two parts: params, the JSON-backed settings that every setter except the cancel icon
 * writes into, and nativeParams, which holds the drawable resource for the cancel icon.
 */
class GenericDocumentRecognizerConfiguration private constructor(
    val params: GenericDocumentRecognizerJsonConfiguration,
    val nativeParams: GenericDocumentRecognizerNativeConfiguration = GenericDocumentRecognizerNativeConfiguration()
) {

    /**
     * Starts from the defaults in the bundled asset file, read on each construction.
     */
    constructor() : this(loadDefaultParams())

    /**
     * Only the default display text of each entry is kept; the map's iteration order decides the
     * list order.
     */
    fun setDocumentDisplayConfiguration(configuration: HashMap<String, DocumentProperties>) {
        params.setDocumentsDisplayConfiguration(configuration.map { e ->
            JsonDocumentsDisplayConfiguration(
                e.key,
                e.value.defaultDisplayText
            )
        })
    }

    /**
     * Keeps the display text and the display state for each field key, converted to its JSON form.
     */
    fun setFieldsDisplayConfiguration(configuration: HashMap<String, FieldProperties>) {
        params.setFieldsDisplayConfiguration(configuration.map { e ->
            JsonFieldsDisplayConfiguration(
                e.key,
                e.value.defaultDisplayText,
                e.value.defaultDisplayState.toJson()
            )
        })
    }

    /**
     * Converted to a list; a set already excludes duplicate field types.
     */
    fun setExcludedFieldTypes(excludedFields: HashSet<String>) {
        params.setExcludedFieldTypes(excludedFields.toList())
    }

    fun setConfidenceValue(text: String) {
        params.setConfidenceValue(text)
    }

    fun setAcceptedDocumentTypes(documentTypes: ArrayList<RootDocumentType>) {
        // Each root type is stored in its JSON form; an empty list is passed through unchanged.
        params.setAcceptedDocumentTypes(documentTypes.map { it.toJson() })
    }

    fun setFieldsCountText(text: String) {
        params.setFieldsCountText(text)
    }

    fun setFieldsCountTextColor(color: Int) {
        params.setFieldsCountTextColor(color.toJsonColor())
    }

    fun setFieldConfidenceTextColor(color: Int) {
        params.setFieldConfidenceTextColor(color.toJsonColor())
    }

    fun setFieldConfidenceHighColor(color: Int) {
        params.setFieldConfidenceHighColor(color.toJsonColor())
    }

    fun setFieldConfidenceModerateColor(color: Int) {
        params.setFieldConfidenceModerateColor(color.toJsonColor())
    }

    fun setFieldConfidenceLowColor(color: Int) {
        params.setFieldConfidenceLowColor(color.toJsonColor())
    }

    fun setClearButtonTitle(clearButtonTitle: String) {
        params.setClearButtonTitle(clearButtonTitle)
    }

    fun setSubmitButtonTitle(submitButtonTitle: String) {
        params.setSubmitButtonTitle(submitButtonTitle)
    }

    fun setDetailsActionColor(color: Int) {
        params.setDetailsActionColor(color.toJsonColor())
    }

    fun setDetailsPrimaryColor(color: Int) {
        params.setDetailsPrimaryColor(color.toJsonColor())
    }

    fun setDetailsBackgroundColor(color: Int) {
        params.setDetailsBackgroundColor(color.toJsonColor())
    }

    fun setImageTitle(text: String) {
        params.setImageTitle(text)
    }

    fun setCameraPreviewMode(cameraPreviewMode: FillMode) {
        params.setCameraPreviewMode(cameraPreviewMode.toJson())
    }

    fun setOrientationLockMode(cameraOrientationMode: CameraOrientationMode) {
        params.setOrientationLockMode(cameraOrientationMode.toJson())
    }

    /**
     * Widened to Double for the JSON model; precision of the float is kept as is.
     */
    fun setSharpnessAcceptanceFactor(factor: Float) {
        params.setSharpnessAcceptanceFactor(factor.toDouble())
    }

    fun setFinderLineWidth(width: Int) {
        // converts the pixel width to density independent units
        val context = AppContextHolder.getAppContext()
        // A null context passes null, so no width is set; otherwise dp = px / (xdpi / 160), e.g. 6
        // px at xdpi 480 gives 6 / 3 = 2.0. This uses the physical horizontal dpi, not the density
        // bucket, and rounds to a whole unit.
        params.setFinderLineWidth(context?.let {
            (width / (it.resources.displayMetrics.xdpi / 160)).roundToInt().toDouble()
        })
    }

    fun setFinderLineColor(@ColorInt color: Int) {
        params.setFinderLineColor(color.toJsonColor())
    }

    fun setTopBarBackgroundColor(color: Int) {
        params.setTopBarBackgroundColor(color.toJsonColor())
    }

    /**
     * Sets the active colour of the top bar buttons; the inactive colour has its own setter.
     */
    fun setTopBarButtonsColor(color: Int) {
        params.setTopBarButtonsActiveColor(color.toJsonColor())
    }

    fun setTopBarButtonsInactiveColor(color: Int) {
        params.setTopBarButtonsInactiveColor(color.toJsonColor())
    }

    fun setFlashEnabled(flashEnabled: Boolean) {
        params.setFlashEnabled(flashEnabled)
    }

    fun setCameraModule(cameraModule: CameraFacing) {
        params.setCameraModule(cameraModule.toJson())
    }

    fun setTouchToFocusEnabled(cameraTouchToFocusEnabled: Boolean) {
        params.setTouchToFocusEnabled(cameraTouchToFocusEnabled)
    }

    fun setCameraOverlayColor(@ColorInt color: Int) {
        params.setCameraOverlayColor(color.toJsonColor())
    }

    fun setCancelButtonTitle(cancelButtonTitle: String) {
        params.setCancelButtonTitle(cancelButtonTitle)
    }

    /**
     * Goes to nativeParams because a drawable resource id has no JSON form.
     */
    fun setCancelButtonIcon(@DrawableRes icon: Int) {
        nativeParams.setCancelButtonIcon(icon)
    }

    fun setUseButtonsAllCaps(useButtonsAllCaps: Boolean) {
        params.setUseButtonsAllCaps(useButtonsAllCaps)
    }

    fun setTipBackgroundColor(@ColorInt color: Int) {
        params.setTipBackgroundColor(color.toJsonColor())
    }

    fun setTipTextColor(@ColorInt color: Int) {
        params.setTipTextColor(color.toJsonColor())
    }

    fun setScanFrontSideTitle(text: String) {
        params.setScanFrontSideTitle(text)
    }

    fun setScanBackSideTitle(text: String) {
        params.setScanBackSideTitle(text)
    }

    fun setStartScanningTitle(text: String) {
        params.setStartScanningTitle(text)
    }

    fun setNoDataTitle(text: String) {
        params.setNoDataTitle(text)
    }

    fun setEnableCameraButtonTitle(enableCameraButtonTitle: String) {
        params.setEnableCameraButtonTitle(enableCameraButtonTitle)
    }

    fun setEnableCameraExplanationText(enableCameraExplanationText: String) {
        params.setEnableCameraExplanationText(enableCameraExplanationText)
    }

    fun setScannedEverythingTitle(text: String) {
        params.setScannedEverythingTitle(text)
    }

    companion object {
        /**
         * Asset read by both construction paths to supply defaults.
         */
        private const val assetFileJson = "GenericDocumentScreen.json"

        /**
         * Builds a configuration by overlaying the caller's JSON on the bundled asset defaults, so
         * any key the input omits keeps its asset value.
         */
        fun fromJson(input: String): GenericDocumentRecognizerConfiguration {
            // load generic document configuration
            val gson = GsonHelper.prepareGson()
            // Assigned inside the use block; the reader is closed before the merge runs.
            var defaultConfigurationMap: MutableMap<String, Any>
            AssetJsonReader.open(AppContextHolder.getAppContext(), assetFileJson).use {
                defaultConfigurationMap = gson.fromJson(it.readText(), object : TypeToken<Map<String, Any?>?>() {}.type)
            }
            // Invalid JSON input fails here with a Gson exception, before any merge; a JSON null
            // input yields a null map at this point.
            val customConfigurationMap: MutableMap<String, Any?> = gson.fromJson(input, object : TypeToken<Map<String, Any>?>() {}.type)
            // copy custom values to default configuration map
            AssetJsonReader.merge(customConfigurationMap, defaultConfigurationMap)
            // The merged map is serialized back to JSON and parsed again into the typed
            // configuration, so merged keys are matched by their JSON names.
            val defaultConfiguration : GenericDocumentRecognizerJsonConfiguration =gson.fromJson(gson.r(defaultConfigurationMap), GenericDocumentRecognizerJsonConfiguration::class.java)

            return GenericDocumentRecognizerConfiguration(defaultConfiguration)
        }

        /**
         * Reads and parses the asset on every call; the result is not cached, so each
         * configuration owns its own params object.
         */
        private fun loadDefaultParams(): GenericDocumentRecognizerJsonConfiguration {
            var defaultConfiguration: GenericDocumentRecognizerJsonConfiguration
            // load generic document configuration
            val gson = GsonHelper.prepareGson()
            AssetJsonReader.open(AppContextHolder.getAppContext(), assetFileJson).use {
                val defaultConfigurationMap: MutableMap<String, Any> = gson.fromJson(it.readText(), object : TypeToken<Map<String, Any?>?>() {}.type)
                // Parsed through a map first so the asset is handled the same way as the merged
                // path in fromJson.
                defaultConfiguration = gson.fromJson(gson.r(defaultConfigurationMap), GenericDocumentRecognizerJsonConfiguration::class.java)
            }

            return defaultConfiguration
        }
    }
}
