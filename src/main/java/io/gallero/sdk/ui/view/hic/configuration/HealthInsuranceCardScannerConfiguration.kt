package io.gallero.sdk.ui.view.hic.configuration

import android.util.DisplayMetrics
import di.sap.AppContextHolder
import assets.AssetJsonReader
import app.camera.CameraFacing
import app.camera.FillMode
import io.gallero.sdk.ui.configuration.json.GsonHelper
import io.gallero.sdk.ui.configuration.json.toJson
import io.gallero.sdk.ui.configuration.json.toJsonColor
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.hic.configuration.json.HealthInsuranceCardScannerJsonConfiguration
import io.gallero.sdk.ui.view.hic.configuration.json.HealthInsuranceCardScannerNativeConfiguration
import java.io.IOException
import kotlin.math.roundToInt
import com.google.gson.reflect.TypeToken

/**
 * Holds two parameter sets: params can be built from JSON, while nativeParams only holds values
 * set in code, such as resource ids, and always starts from its defaults.
 */
class HealthInsuranceCardScannerConfiguration private constructor(
    val params: HealthInsuranceCardScannerJsonConfiguration,
    val nativeParams: HealthInsuranceCardScannerNativeConfiguration = HealthInsuranceCardScannerNativeConfiguration()
) {

    companion object {

        /**
         * Defaults for every field come from this asset; both the no-argument constructor and
         * fromJson read it, and a missing asset raises IOException.
         */
        private const val assetFileJson = "EhicScreen.json"

        /**
         * Creates the configuration from json parameters specified in given [input] json,
         * merged over the default values from the [assetFileJson]
         */
        @Throws(IOException::class)
        fun fromJson(input: String): HealthInsuranceCardScannerConfiguration {
            val gson = GsonHelper.prepareGson()
            // The asset reader is closed by use even when parsing throws, so a malformed input
            // still releases the asset stream.
            val hic5Config =
                AssetJsonReader.open(AppContextHolder.getAppContext(), assetFileJson).use { reader ->
                    val originalRaw: MutableMap<String, Any?> = gson.fromJson(
                        reader.readText(),
                        object : TypeToken<MutableMap<String, Any?>>() {}.type
                    )
                    // Parsed as a non-null map type, but an empty input string makes Gson return
                    // null rather than an empty map.
                    val configuration: Map<String, Any> = gson.fromJson(
                        input,
                        object : TypeToken<Map<String, Any>>() {}.type
                    )
                    // The user's values are merged into the asset defaults in place, so
                    // originalRaw afterwards holds the merged result; keys missing from input keep
                    // their asset values.
                    AssetJsonReader.merge(configuration, originalRaw)

                    // Going back through a JSON string lets Gson bind the untyped merged map to
                    // the typed configuration class in one step.
                    val mergedJsonStr = gson.toJson(originalRaw)
                    gson.fromJson(
                        mergedJsonStr,
                        HealthInsuranceCardScannerJsonConfiguration::class.java
                    )
                }

            // Only params comes from JSON; nativeParams starts from its defaults.
            return HealthInsuranceCardScannerConfiguration(hic5Config)
        }
    }

    /**
     * HealthInsuranceCardScannerConfiguration initialized in default values from the [assetFileJson]
     *
     * @throws IOException
     */
    @Throws(IOException::class)
    constructor() : this(
        AppContextHolder.getAppContext().let { context ->
            val gson = GsonHelper.prepareGson()
            AssetJsonReader.open(
                context,
                assetFileJson
            ).use { reader ->
                val originalRaw: MutableMap<String, Any?> = gson.fromJson(
                    reader.readText(),
                    object : TypeToken<MutableMap<String, Any?>>() {}.type
                )
                // The asset JSON is parsed to a map and re-serialized before typed binding, the
                // same two-step path fromJson takes, so both constructors bind defaults
                // identically.
                gson.fromJson(
                    gson.toJson(originalRaw),
                    HealthInsuranceCardScannerJsonConfiguration::class.java
                )
            }
        }
    )

    /**
     * Specifies the title of the button announcing the usage of the camera.
     */
    fun setEnableCameraButtonTitle(enableCameraButtonTitle: String) {
        params.enableCameraButtonTitle = enableCameraButtonTitle
    }

    /**
     * The hint text that is displayed in the enable camera view.
     */
    fun setEnableCameraExplanationText(enableCameraExplanationText: String) {
        params.enableCameraExplanationText = enableCameraExplanationText
    }

    /**
     * Hint text below the detection polygon/finder view in the 'camera' step
     */
    fun setFinderTextHint(finderTextHint: String) {
        params.finderTextHint = finderTextHint
    }

    /**
     * Hint text color below the detection polygon/finder view in the 'camera' step
     */
    fun setFinderTextHintColor(color: Int) {
        // Colors are stored in their JSON form, not as the raw Int, so the configuration can be
        // serialized the same way as asset values.
        params.finderTextHintColor = color.toJsonColor()
    }

    /**
     * Detection status text in the 'camera' step, if failed detection
     */
    fun setDetectionStatusFailedDetectionText(detectionStatusFailedDetectionText: String) {
        params.detectionStatusFailedDetectionText = detectionStatusFailedDetectionText
    }

    /**
     * Detection status text in the 'camera' step, if validation failed
     */
    fun setDetectionStatusFailedValidationText(detectionStatusFailedValidationText: String) {
        params.detectionStatusFailedValidationText = detectionStatusFailedValidationText
    }

    /**
     * Detection status text in the 'camera' step
     */
    fun setDetectionStatusSuccessText(detectionStatusSuccessText: String) {
        params.detectionStatusSuccessText = detectionStatusSuccessText
    }

    /**
     * Toggles the conversion of button texts to upper case.
     */
    fun setUseButtonsAllCaps(useAllCaps: Boolean) {
        params.useButtonsAllCaps = useAllCaps
    }

    /**
     * Toggles auto-focus/focus-lock on touch.
     */
    fun setTouchToFocusEnabled(touchToFocusEnabled: Boolean) {
        params.touchToFocusEnabled = touchToFocusEnabled
    }

    /**
     * Specifies the title of the cancel button.
     */
    fun setCancelButtonTitle(cancelButtonTitle: String) {
        params.cancelButtonTitle = cancelButtonTitle
    }

    /**
     * Sets the cancel button icon
     */
    fun setCancelButtonIcon(cancelButtonIcon: Int) {
        // Stored in nativeParams because a resource id has no JSON representation.
        nativeParams.cancelButtonIcon = cancelButtonIcon
    }

    /**
     * Toggles the flash.
     */
    fun setFlashEnabled(showFlashOption: Boolean) {
        params.flashEnabled = showFlashOption
    }

    /**
     * Configures the camera module to be used
     */
    fun setCameraModule(cameraModule: CameraFacing) {
        // Enums are converted with toJson so params keeps only JSON-compatible values.
        params.cameraModule = cameraModule.toJson()
    }

    /**
     * Camera preview mode defines how camera preview should be cropped/transformed
     * to fit its parent view's size.
     */
    fun setCameraPreviewMode(cameraPreviewMode: FillMode) {
        params.cameraPreviewMode = cameraPreviewMode.toJson()
    }

    /**
     * Defines an overlay color for camera preview to overlay the whole camera preview screen
     */
    fun setCameraOverlayColor(cameraOverlayColor: Int) {
        params.cameraOverlayColor = cameraOverlayColor.toJsonColor()
    }

    /**
     * The finder-line color
     */
    fun setFinderLineColor(finderLineColor: Int) {
        params.finderLineColor = finderLineColor.toJsonColor()
    }

    /**
     * The finder-line width
     */
    fun setFinderLineWidth(finderLineWidth: Int) {
        // The width is divided by xdpi / 160, so it is stored in density-independent units: at
        // xdpi 320 the scale is 2 and a width of 6 is stored as 3. If no context is available the
        // whole chain yields null and the stored width becomes null rather than keeping its old
        // value.
        params.finderLineWidth =
            AppContextHolder.getAppContext()
                ?.run { resources.displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT }?.let { densityScale ->
                    (finderLineWidth / (densityScale)).roundToInt().toDouble()
                }
    }

    /**
     * The background color of the top bar
     */
    fun setTopBarBackgroundColor(topBarBackgroundColor: Int) {
        params.topBarBackgroundColor = topBarBackgroundColor.toJsonColor()
    }

    /**
     * The active button color of the top bar
     */
    fun setTopBarButtonsColor(topBarButtonsColor: Int) {
        params.topBarButtonsActiveColor = topBarButtonsColor.toJsonColor()
    }

    /**
     * The inactive button color of the top bar
     */
    fun setTopBarButtonsInactiveColor(topBarButtonsInactiveColor: Int) {
        params.topBarButtonsInactiveColor = topBarButtonsInactiveColor.toJsonColor()
    }

    /**
     * Orientation lock mode defines whether the camera UI should
     * or shouldn't support alternate orientations.
     */
    fun setOrientationLockMode(orientationLockMode: CameraOrientationMode) {
        params.orientationLockMode = orientationLockMode.toJson()
    }
}
