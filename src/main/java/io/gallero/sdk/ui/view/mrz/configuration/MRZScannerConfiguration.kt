/*
 * Builds the MRZ scanner settings as two objects: a JSON-backed parameter set seeded from the
 * bundled MrzScreen.json asset, and a native set for values such as drawable resource IDs that
 * have no JSON form. The public constructor takes the asset defaults as they are, while fromJson
 * lays a caller's JSON string over them. Each setter turns its SDK-typed argument into the JSON
 * representation and writes it into the shared params or nativeParams object, so setters can run
 * in any order and the last call for a field wins.
 */
package io.gallero.sdk.ui.view.mrz.configuration

import android.util.DisplayMetrics
import androidx.annotation.Dimension
import androidx.annotation.DrawableRes
import di.sap.AppContextHolder
import assets.AssetJsonReader
import app.camera.CameraFacing
import app.camera.FillMode
import com.google.gson.reflect.TypeToken
import io.gallero.sdk.AspectRatio
import io.gallero.sdk.ui.configuration.json.GsonHelper
import io.gallero.sdk.ui.configuration.json.toJson
import io.gallero.sdk.ui.configuration.json.toJsonColor
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.mrz.configuration.json.MrzScannerJsonConfiguration
import io.gallero.sdk.ui.view.mrz.configuration.json.MrzScannerNativeConfiguration
import kotlin.math.roundToInt

class MRZScannerConfiguration {

    /**
     * Mutable JSON-side settings; every setter except setCancelButtonIcon writes here.
     */
    val params: MrzScannerJsonConfiguration
    /**
     * Holds values kept outside the JSON model; setCancelButtonIcon is the only setter that writes
     * here.
     */
    val nativeParams: MrzScannerNativeConfiguration

    constructor() : this(readDefaultParams())

    /**
     * Shared by both entry points; without an explicit native configuration a new default
     * MrzScannerNativeConfiguration is created, so fromJson results carry no custom cancel icon
     * until setCancelButtonIcon is called.
     */
    private constructor(
        params: MrzScannerJsonConfiguration,
        nativeParams: MrzScannerNativeConfiguration =
            MrzScannerNativeConfiguration()
    ) {
        this.params = params
        this.nativeParams = nativeParams
    }

    companion object {
        private const val assetFileJson = "MrzScreen.json"

        private fun readDefaultParams(): MrzScannerJsonConfiguration {

            val gson = GsonHelper.prepareGson()

            // Parses into a generic map first; the anonymous TypeToken keeps the Map<String, Any?>
            // type that erasure would otherwise lose.
            val defaultMap: Map<String, Any?> =
                AssetJsonReader.open(AppContextHolder.getAppContext(), assetFileJson).use { reader ->
                    gson.fromJson(reader.readText(), object : TypeToken<Map<String, Any?>?>() {}.type)
                }

            // Turns the generic map into the typed configuration by round-tripping it through a
            // Gson JSON tree, the same step fromJson uses after merging.
            return gson.fromJson(gson.toJsonTree(defaultMap), MrzScannerJsonConfiguration::class.java)
        }

        /**
         * Reads the asset defaults afresh on every call, so each returned configuration gets its
         * own maps and its own params object.
         */
        fun fromJson(input: String): MRZScannerConfiguration {

            val gson = GsonHelper.prepareGson()

            val defaultMap: Map<String, Any?> =
                AssetJsonReader.open(AppContextHolder.getAppContext(), assetFileJson).use { reader ->
                    gson.fromJson(reader.readText(), object : TypeToken<Map<String, Any?>?>() {}.type)
                }

            val paramsMap: Map<String, Any> =
                gson.fromJson(input, object : TypeToken<Map<String, Any>?>() {}.type)

            // values given in the input override the asset defaults
            AssetJsonReader.merge(paramsMap, defaultMap)

            // Deserializes defaultMap after the merge, so the input takes effect only through what
            // merge writes into that map; keys absent from the input keep their asset values.
            val params = gson.fromJson(gson.toJsonTree(defaultMap), MrzScannerJsonConfiguration::class.java)

            return MRZScannerConfiguration(params)
        }
    }

    fun setCameraModule(cameraModule: CameraFacing) {
        this.params.cameraModule = cameraModule.toJson()
    }

    fun setCameraOverlayColor(cameraOverlayColor: Int) {
        this.params.cameraOverlayColor = cameraOverlayColor.toJsonColor()
    }

    fun setCameraPreviewMode(cameraPreviewMode: FillMode) {
        this.params.cameraPreviewMode = cameraPreviewMode.toJson()
    }

    fun setCancelButtonTitle(cancelButtonTitle: String) {
        this.params.cancelButtonTitle = cancelButtonTitle
    }

    fun setCancelButtonIcon(@DrawableRes cancelButtonIcon: Int) {
        this.nativeParams.cancelButtonIcon = cancelButtonIcon
    }

    fun setEnableCameraButtonTitle(enableCameraButtonTitle: String) {
        this.params.enableCameraButtonTitle = enableCameraButtonTitle
    }

    fun setEnableCameraExplanationText(enableCameraExplanationText: String) {
        this.params.enableCameraExplanationText = enableCameraExplanationText
    }

    fun setFinderAspectRatio(finderAspectRatio: AspectRatio) {
        this.params.finderAspectRatio = finderAspectRatio.toJson()
    }

    fun setFinderLineColor(color: Int) {
        this.params.finderLineColor = color.toJsonColor()
    }

    /**
     * The width comes in pixels and is stored as a rounded whole number of 160-dpi units along the
     * x axis: 6 px on a 480 xdpi screen gives 6 / (480 / 160) = 2.0. With no app context the run
     * block is skipped and the field becomes null.
     */
    fun setFinderLineWidth(@Dimension(unit = Dimension.PX) width: Int) {
        this.params.finderLineWidth = AppContextHolder.getAppContext()
            ?.run {
                val sw = width / (resources.displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT)
                sw.roundToInt().toDouble()
            }
    }

    fun setFinderTextHint(finderTextHint: String) {
        this.params.finderTextHint = finderTextHint
    }

    fun setFinderTextHintColor(textHintColor: Int) {
        this.params.finderTextHintColor = textHintColor.toJsonColor()
    }

    fun setFlashEnabled(enabled: Boolean) {
        this.params.flashEnabled = enabled
    }

    fun setSuccessBeepEnabled(enabled: Boolean) {
        this.params.successBeepEnabled = enabled
    }

    fun setOrientationLockMode(cameraOrientationMode: CameraOrientationMode) {
        this.params.orientationLockMode = cameraOrientationMode.toJson()
    }

    fun setTopBarBackgroundColor(backgroundColor: Int) {
        this.params.topBarBackgroundColor = backgroundColor.toJsonColor()
    }

    fun setTopBarButtonsColor(foregroundColor: Int) {
        this.params.topBarButtonsActiveColor = foregroundColor.toJsonColor()
    }

    fun setTouchToFocusEnabled(enabled: Boolean) {
        this.params.touchToFocusEnabled = enabled
    }

    fun setUseButtonsAllCaps(setAllCaps: Boolean) {
        this.params.useButtonsAllCaps = setAllCaps
    }

}
