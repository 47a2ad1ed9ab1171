package io.gallero.sdk.ui.view.check.configuration

import android.util.DisplayMetrics
import androidx.annotation.ColorInt
import di.sap.AppContextHolder
import assets.AssetJsonReader
import app.camera.CameraFacing
import app.camera.FillMode
import check.CheckType as CheckStandard
import com.google.gson.reflect.TypeToken
import io.gallero.sdk.AspectRatio
import io.gallero.sdk.ui.configuration.json.GsonHelper
import io.gallero.sdk.ui.configuration.json.toJson
import io.gallero.sdk.ui.configuration.json.toJsonColor
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.check.configuration.json.CheckRecognizerJsonConfiguration
import io.gallero.sdk.ui.view.check.configuration.json.CheckScannerNativeConfiguration
import io.gallero.sdk.ui.view.check.configuration.json.JsonCheckUserGuidanceStrings
import io.gallero.sdk.ui.view.check.configuration.json.toJson
import java.io.IOException
import kotlin.math.roundToInt

class CheckRecognizerConfiguration private constructor(
    val params: CheckRecognizerJsonConfiguration,
    val nativeParams: CheckScannerNativeConfiguration = CheckScannerNativeConfiguration()
) {
    /**
     * Creates the configuration with the default values from the asset file.
     */
    @Throws(IOException::class)
    constructor() : this(
        GsonHelper.prepareGson().let { gson ->
            AssetJsonReader.open(AppContextHolder.getAppContext(), assetFileJson).use { asset ->
                val loaded: Map<String, Any?> =
                    gson.fromJson(
                        asset.readText(),
                        object : TypeToken<Map<String, Any?>?>() {}.type,
                    )
                // Reading into a map and then converting through a JSON tree uses the same
                // two-step path as fromJson, so both build the configuration the same way.
                gson.fromJson(
                    gson.toJsonTree(loaded),
                    CheckRecognizerJsonConfiguration::class.java,
                )
            }
        }
    )

    /**
     * Convert kt type list with same json loading functionality.
     */
    fun setAcceptedCheckStandards(acceptedCheckStandards: ArrayList<CheckStandard>) {
        // Each standard is converted to its JSON form so that the stored value has the same shape
        // as one loaded from the asset file.
        params.acceptedCheckStandards = acceptedCheckStandards.map { it.toJson() }
    }
    /**
     * Convert kt type enum with same json loading functionality.
     */
    fun setCameraModule(cameraModule: CameraFacing) {
        params.cameraModule = cameraModule.toJson()
    }
    /**
     * Convert kt type color with same json loading functionality.
     */
    fun setCameraOverlayColor(@ColorInt color: Int) {
        // Colors are stored in their JSON form, matching values read from the asset file.
        params.cameraOverlayColor = color.toJsonColor()
    }
    /**
     * Convert kt type enum with same json loading functionality.
     */
    fun setCameraPreviewMode(cameraPreviewMode: FillMode) {
        params.cameraPreviewMode = cameraPreviewMode.toJson()
    }
    /**
     * String for cancel button title
     */
    fun setCancelButtonTitle(cancelButtonTitle: String) {
        params.cancelButtonTitle = cancelButtonTitle
    }

    /**
     * High resolution capturing of check or picture
     */
    fun setCaptureHighResolutionImage(captureHighResolutionImage: Boolean) {
        params.captureHighResolutionImage = captureHighResolutionImage
    }

    /**
     * String for camera enable button title
     */
    fun setEnableCameraButtonTitle(enableCameraButtonTitle: String) {
        params.enableCameraButtonTitle = enableCameraButtonTitle
    }

    /**
     * String for camera enable explanation text.
     */
    fun setEnableCameraExplanationText(enableCameraExplanationText: String) {
        params.enableCameraExplanationText = enableCameraExplanationText
    }

    /**
     * Set check default finder ratio
     */
    fun setFinderAspectRatio(finderAspectRatio: AspectRatio) {
        params.finderAspectRatio = finderAspectRatio.toJson()
    }

    /**
     * Set checka view finder line color
     */
    fun setFinderLineColor(@ColorInt finderLineColor: Int) {
        params.finderLineColor = finderLineColor.toJsonColor()
    }

    /**
     * Set check view finder line width
     */
    fun setFinderLineWidth(finderLineWidth: Int) {
        val context = AppContextHolder.getAppContext()
        // With no application context the width is passed as null instead of being converted.
        params.finderLineWidth = (
            context?.let {
                // The ratio is horizontal dpi over the default density of 160, so on a 320 xdpi
                // screen the ratio is 2 and a width of 5 becomes round(2.5), which is 3.0.
                val dpi = (it.resources.displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT)
                (finderLineWidth / dpi).roundToInt().toDouble()
            }
        )
    }

    /**
     * Is using of flash enabled for camera
     */
    fun setFlashEnabled(flashEnabled: Boolean) {
        params.flashEnabled = flashEnabled
    }

    /**
     * Convert kt type enum with same json loading functionality.
     */
    fun setOrientationLockMode(cameraOrientationMode: CameraOrientationMode) {
        params.orientationLockMode = cameraOrientationMode.toJson()
    }

    /**
     * Set background color for toolbar.
     */
    fun setTopBarBackgroundColor(@ColorInt topBarBackgroundColor: Int) {
        params.topBarBackgroundColor = topBarBackgroundColor.toJsonColor()
    }

    /**
     * Set buttons color of toolbar
     */
    fun setTopBarButtonsColor(@ColorInt topBarButtonsActiveColor: Int) {
        params.topBarButtonsActiveColor = topBarButtonsActiveColor.toJsonColor()
    }

    /**
     * Set inactive buttons color of toolbar.
     */
    fun setTopBarButtonsInactiveColor(@ColorInt inactiveButtonsColor: Int) {
        params.topBarButtonsInactiveColor = inactiveButtonsColor.toJsonColor()
    }

    /**
     * Enable using touch for camera focusing.
     */
    fun setTouchToFocusEnabled(touchToFocusEnabled: Boolean) {
        params.touchToFocusEnabled = touchToFocusEnabled
    }

    fun setUseButtonsAllCaps(useButtonsAllCaps: Boolean) {
        params.useButtonsAllCaps = useButtonsAllCaps
    }

    fun setUserGuidanceBackgroundColor(@ColorInt userGuidanceBackgroundColor: Int) {
        params.userGuidanceBackgroundColor = userGuidanceBackgroundColor.toJsonColor()
    }

    /**
     * Set strings displayed as user guidance hints.
     */
    fun setUserGuidanceStrings(
        initializingCamera: String? = null,
        findCheck: String? = null,
        positionCheck: String? = null,
        holdDevice: String? = null,
    ) {
        // The third guidance string is always null, since this setter takes only four values for a
        // five-value structure.
        params.userGuidanceStringValues = (
            JsonCheckUserGuidanceStrings(
                initializingCamera,
                findCheck,
                null,
                positionCheck,
                holdDevice,
            )
        )
    }

    fun setUserGuidanceTextColor(@ColorInt userGuidanceTextColor: Int) {
        params.userGuidanceTextColor = userGuidanceTextColor.toJsonColor()
    }

    companion object {
        /**
         * This asset provides the default values used by both the no-argument constructor and
         * fromJson; a missing or unreadable asset surfaces as an IOException.
         */
        private const val assetFileJson = "CheckScreen.json"

        /**
         * Creates CheckRecognizerConfiguration from a json string whose values are applied
         * over the default values from the asset file.
         */
        @Throws(IOException::class)
        fun fromJson(input: String): CheckRecognizerConfiguration {
            val gson = GsonHelper.prepareGson()
            val configuration = AssetJsonReader.open(AppContextHolder.getAppContext(), assetFileJson).use { asset ->
                val loaded: Map<String, Any?> =
                    gson.fromJson(
                        asset.readText(),
                        object : TypeToken<Map<String, Any?>?>() {}.type,
                    )
                // Input is parsed as a generic map so that it can be merged key by key rather than
                // replacing the whole configuration.
                val toBeFilled: Map<String, Any?> =
                    gson.fromJson(input, object : TypeToken<Map<String, Any>?>() {}.type)

                // Values from the input are merged into the asset defaults map, and the filled map
                // is the one deserialized, so keys missing from the input keep their asset values.
                AssetJsonReader.merge(toBeFilled, loaded)
                // The merged map is turned back into a JSON tree so Gson can bind it to the typed
                // configuration; the native parameters stay at their defaults.
                gson.fromJson(
                    gson.toJsonTree(loaded),
                    CheckRecognizerJsonConfiguration::class.java,
                )
            }
            return CheckRecognizerConfiguration(configuration)
        }
    }
}
