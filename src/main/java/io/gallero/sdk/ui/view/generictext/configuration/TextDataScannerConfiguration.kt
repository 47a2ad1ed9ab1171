/*
 * Builds the settings for a text data scanner screen as two objects: `config`, which is serialized
 * as JSON, and `nativeConfig`, which holds values kept as Android resource ids or classes. Both
 * creation paths start from the default settings in a bundled asset JSON. The step constructor
 * adds the step's callback classes and a JSON form of the step. `fromJson` overlays caller JSON on
 * the defaults. The setters then write single values, turning colors and enums into their JSON
 * forms. Only the cancel icon goes into `nativeConfig`.
 */
package io.gallero.sdk.ui.view.generictext.configuration

import android.util.DisplayMetrics
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import assets.AssetJsonReader
import app.camera.CameraFacing as CameraModule
import app.camera.FillMode as CameraPreviewMode
import com.google.gson.reflect.TypeToken
import di.sap.AppContextHolder
import io.gallero.sdk.ui.configuration.json.GsonHelper
import io.gallero.sdk.ui.configuration.json.toJson
import io.gallero.sdk.ui.configuration.json.toJsonColor
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.generictext.configuration.json.TextDataScannerJsonConfiguration
import io.gallero.sdk.ui.view.generictext.configuration.json.TextDataScannerNativeConfiguration
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerStep
import kotlin.math.roundToInt

class TextDataScannerConfiguration(
    val config: TextDataScannerJsonConfiguration,
    val nativeConfig: TextDataScannerNativeConfiguration = TextDataScannerNativeConfiguration()
) {

    /**
     * Parses the asset the same way as `fromJson`: first into a generic map, then through a JSON
     * tree into the typed configuration, but with nothing merged in.
     */
    constructor(step: TextDataScannerStep) : this(
        run {
            val context = AppContextHolder.getAppContext()
            val gson = GsonHelper.prepareGson()
            AssetJsonReader.open(context, assetFileJson).use { stream ->
                gson.fromJson<Map<String, Any?>>(stream.readText(), object : TypeToken<Map<String, Any?>?>() {}.type)
                    .let { map -> gson.fromJson(gson.toJsonTree(map), TextDataScannerJsonConfiguration::class.java) }
            }
        },
        TextDataScannerNativeConfiguration()
    ) {
        // Only the callback's runtime class is kept, not the instance. A null callback leaves the
        // `nativeConfig` default unchanged.
        step.cleanRecognitionResultCallback?.let { nativeConfig.cleanRecognitionResultCallback = it::class.java }
        step.validationCallback?.let { nativeConfig.validationCallback = it::class.java }

        // The `with` block brings the companion's `toJson` extension into scope, so the step
        // itself is embedded in the JSON configuration.
        config.textDataScannerStep = with(TextDataScannerStep) { step.toJson() }
    }

    fun setTopBarBackgroundColor(@ColorInt color: Int) {
        config.topBarBackgroundColor = color.toJsonColor()
    }

    fun setTopBarButtonsColor(@ColorInt color: Int) {
        config.topBarButtonsActiveColor = color.toJsonColor()
    }

    fun setTopBarButtonsInactiveColor(@ColorInt color: Int) {
        config.topBarButtonsInactiveColor = color.toJsonColor()
    }

    fun setCameraModule(cameraModule: CameraModule) {
        config.cameraModule = cameraModule.toJson()
    }

    fun setUseButtonsAllCaps(useAllCaps: Boolean) {
        config.useButtonsAllCaps = useAllCaps
    }

    fun setFlashEnabled(flashEnabled: Boolean) {
        config.flashEnabled = flashEnabled
    }

    fun setCancelButtonIcon(@DrawableRes icon: Int) {
        nativeConfig.cancelButtonIcon = icon
    }

    fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode) {
        config.cameraPreviewMode = cameraPreviewMode.toJson()
    }

    fun setOrientationLockMode(cameraOrientationMode: CameraOrientationMode) {
        config.orientationLockMode = cameraOrientationMode.toJson()
    }

    fun setCancelButtonTitle(cancelButtonTitle: String) {
        config.cancelButtonTitle = cancelButtonTitle
    }

    fun setFinderTextHintColor(@ColorInt color: Int) {
        config.finderTextHintColor = color.toJsonColor()
    }

    fun setCameraOverlayColor(@ColorInt color: Int) {
        config.cameraOverlayColor = color.toJsonColor()
    }

    /**
     * Divides by `xdpi` over the 160 default density and rounds half up. For example, width 5 at
     * xdpi 320 gives 5 / 2 = 2.5, which rounds to 3.0.
     */
    fun setFinderLineWidth(width: Int) {
        // Converts the pixel width into density-independent units; stays null without a context
        config.finderLineWidth = AppContextHolder.getAppContext()?.let { capturedContext ->
            (width / (capturedContext.resources.displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT)).roundToInt().toDouble()
        }
    }

    fun setFinderLineColor(@ColorInt color: Int) {
        config.finderLineColor = color.toJsonColor()
    }

    fun setWordBoxHighlightColor(@ColorInt color: Int) {
        config.wordBoxHighlightColor = color.toJsonColor()
    }

    fun setWordBoxHighlightEnabled(enabled: Boolean) {
        config.wordBoxHighlightEnabled = enabled
    }

    fun setEnableCameraButtonTitle(title: String) {
        config.enableCameraButtonTitle = title
    }

    fun setEnableCameraExplanationText(explanationText: String) {
        config.enableCameraExplanationText = explanationText
    }

    fun setTouchToFocusEnabled(enabled: Boolean) {
        config.touchToFocusEnabled = enabled
    }

    /**
     * Widened to Long to match the JSON field; no range check is applied.
     */
    fun setOcrResolutionLimit(resolutionLimit: Int) {
        config.ocrResolutionLimit = resolutionLimit.toLong()
    }

    fun setMinimumNumberOfRequiredFramesWithEqualRecognitionResult(minimum: Int) {
        config.minimumNumberOfRequiredFramesWithEqualRecognitionResult = minimum
    }

    fun setMaximumNumberOfAccumulatedFrames(maximum: Int) {
        config.maximumNumberOfAccumulatedFrames = maximum
    }

    companion object {

        /**
         * Asset name shared by the step constructor and `fromJson`, so both paths start from the
         * same defaults.
         */
        private const val assetFileJson = "TextDataScreen.json"

        /**
         * This method accepts a JSON string and tries to extract the configuration
         * which could be merged into the default configuration.
         *
         * @param input the JSON configuration for setting some values.
         * @return a new instance, with JSON config merged into default baked-in config from SDK assets.
         */
        fun fromJson(input: String): TextDataScannerConfiguration {
            val gson = GsonHelper.prepareGson()

            val key = object : TypeToken<Map<String, Any?>?>() {}.type
            // Gson returns this asset map as a mutable map, which the merge below writes into.
            val configMap = AssetJsonReader.open(AppContextHolder.getAppContext(), assetFileJson)
                .use { stream ->
                    gson.fromJson<Map<String, Any?>>(stream.readText(), key)
                }

            val typeToken = object : TypeToken<Map<String, Any>?>() {}.type
            // `merge` is called only for its effect on `configMap`, and its return value is
            // ignored. The caller's values land in the asset defaults, and keys that the input
            // omits keep their asset values.
            AssetJsonReader.merge(gson.fromJson(input, typeToken), configMap)

            // The merged map goes through a JSON tree so the shared Gson instance can map it onto
            // the typed configuration.
            val json = gson.fromJson(gson.toJsonTree(configMap), TextDataScannerJsonConfiguration::class.java)

            // `nativeConfig` takes its default here, so a configuration built from JSON carries no
            // callback classes or cancel icon.
            return TextDataScannerConfiguration(json)
        }
    }
}
