/*
 * Holds the VIN scanner screen settings as a mutable JSON-backed params object, plus nativeParams
 * for values kept outside JSON, such as drawable resource ids. The no-argument constructor loads
 * defaults from the bundled VinScreen.json asset. fromJson overlays caller JSON on those defaults
 * before deserializing. The setters then change params in place, converting Android colors, enums
 * and pixel sizes into their JSON forms through toJson and toJsonColor. Both loading paths read
 * the asset through the context from AppContextHolder.
 */
package io.gallero.sdk.ui.view.vin.configuration

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import app.camera.CameraFacing
import app.camera.FillMode
import com.google.gson.reflect.TypeToken
import io.gallero.sdk.AspectRatio
import io.gallero.sdk.ui.configuration.json.GsonHelper
import io.gallero.sdk.ui.configuration.json.toJson
import io.gallero.sdk.ui.configuration.json.toJsonColor
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.vin.configuration.json.VinScannerJsonConfiguration
import io.gallero.sdk.ui.view.vin.configuration.json.VinScannerNativeConfiguration
import di.sap.AppContextHolder
import assets.AssetJsonReader
import kotlin.math.roundToInt

/**
 * The constructor is private, so instances come only from the no-argument constructor or fromJson;
 * setters mutate the shared params and nativeParams objects directly.
 */
class VinScannerConfiguration private constructor(val params: VinScannerJsonConfiguration, val nativeParams: VinScannerNativeConfiguration = VinScannerNativeConfiguration()) {

    constructor() : this(readParams())

    companion object {

        private const val assetFileJson = "VinScreen.json"

        // Reads the asset again on every call, so each result starts from fresh defaults and never
        // shares state with another instance.
        fun fromJson(input: String): VinScannerConfiguration {
            val config = GsonHelper.prepareGson().run {

                AssetJsonReader.open(AppContextHolder.getAppContext(), assetFileJson).use { r ->
                    val configMap: Map<String, Any?> = fromJson(r.readText(), object : TypeToken<Map<String, Any?>>() {}.type)
                    val inputMap: Map<String, Any?> = fromJson(input, object : TypeToken<Map<String, Any>>() {}.type)
                    // merge configMap with inputMap
                    AssetJsonReader.merge(inputMap, configMap)
                    // convert the map to a JSON tree and read the configuration from it
                    fromJson(toJsonTree(configMap), VinScannerJsonConfiguration::class.java)
                }

            }
            // nativeParams is not read from JSON, so it starts from its defaults here.
            return VinScannerConfiguration(config)
        }

        // Same loading path as fromJson but with no caller overrides, giving the plain asset
        // defaults.
        private fun readParams(): VinScannerJsonConfiguration {

            val gson = GsonHelper.prepareGson()

            return gson.run {

                AssetJsonReader.open(AppContextHolder.getAppContext(), assetFileJson).use {
                    val configMap: Map<String, Any?> = fromJson(it.readText(), object : TypeToken<Map<String, Any?>>() {}.type)
                    // convert the map to a JSON tree and read the configuration from it
                    fromJson(toJsonTree(configMap), VinScannerJsonConfiguration::class.java)
                }

            }
        }
    }

    fun setCameraModule(cameraModule: CameraFacing) {
        params.cameraModule = cameraModule.toJson()
    }

    fun setCameraPreviewMode(cameraPreviewMode: FillMode) {
        params.cameraPreviewMode = cameraPreviewMode.toJson()
    }

    fun setFlashEnabled(enabled: Boolean) {
        params.flashEnabled = enabled
    }

    fun setUseButtonsAllCaps(enabled: Boolean) {
        params.useButtonsAllCaps = enabled
    }

    fun setCancelButtonTitle(cancelButtonTitle: String) {
        params.cancelButtonTitle = cancelButtonTitle
    }

    fun setCancelButtonIcon(@DrawableRes cancelButtonIcon: Int) {
        // Drawable ids go to nativeParams because they are not part of the JSON configuration.
        nativeParams.cancelButtonIcon = cancelButtonIcon
    }

    fun setEnableCameraButtonTitle(enableCameraButtonTitle: String) {
        params.enableCameraButtonTitle = enableCameraButtonTitle
    }

    fun setEnableCameraExplanationText(enableCameraExplanationText: String) {
        params.enableCameraExplanationText = enableCameraExplanationText
    }

    fun setCameraOverlayColor(@ColorInt cameraOverlayColor: Int) {
        // Colors are stored in their JSON form, not as the raw ColorInt.
        params.cameraOverlayColor = cameraOverlayColor.toJsonColor()
    }

    fun setFinderLineWidth(finderLineWidth: Int) {
        // Divides by xdpi/160 and rounds; for example, 12 at an xdpi of 320 gives 12 / 2.0 = 6.0.
        // If no app context is available, the width is set to null.
        params.finderLineWidth = AppContextHolder.getAppContext()?.let { (finderLineWidth / (it.resources.displayMetrics.xdpi / 160)).roundToInt().toDouble() }
    }

    fun setFinderLineColor(@ColorInt finderLineColor: Int) {
        params.finderLineColor = finderLineColor.toJsonColor()
    }

    fun setFinderAspectRatio(finderAspectRatio: AspectRatio) {
        params.aspectRatio = finderAspectRatio.toJson()
    }

    fun setTopBarBackgroundColor(@ColorInt topBarBackgroundColor: Int) {
        params.topBarBackgroundColor = topBarBackgroundColor.toJsonColor()
    }

    fun setTopBarButtonsColor(@ColorInt topBarButtonsColor: Int) {
        // This setter writes the active color; the inactive color has its own setter below.
        params.topBarButtonsActiveColor = topBarButtonsColor.toJsonColor()
    }

    fun setTopBarButtonsInactiveColor(@ColorInt topBarButtonsInactiveColor: Int) {
        params.topBarButtonsInactiveColor = topBarButtonsInactiveColor.toJsonColor()
    }

    fun setGuidanceText(guidanceText: String) {
        params.guidanceText = guidanceText
    }

    fun setOcrResolutionLimit(ocrResolutionLimit: Int) {
        // Widened to Long to match the params field type.
        params.ocrResolutionLimit = ocrResolutionLimit.toLong()
    }

    fun setFinderTextHintColor(@ColorInt finderTextHintColor: Int) {
        params.finderTextHintColor = finderTextHintColor.toJsonColor()
    }

    fun setTouchToFocusEnabled(touchToFocusEnabled: Boolean) {
        params.touchToFocusEnabled = touchToFocusEnabled
    }

    fun setSignificantShakeDelay(delay: Long) {
        params.significantShakeDelay = delay
    }

    fun setOrientationLockMode(cameraOrientationMode: CameraOrientationMode) {
        params.orientationLockMode = cameraOrientationMode.toJson()
    }

    fun setMinimumNumberOfRequiredFramesWithEqualRecognitionResult(value: Int) {
        params.minimumNumberOfRequiredFramesWithEqualRecognitionResult = value
    }

    fun setMaximumNumberOfAccumulatedFrames(value: Int) {
        params.maximumNumberOfAccumulatedFrames = value
    }
}
