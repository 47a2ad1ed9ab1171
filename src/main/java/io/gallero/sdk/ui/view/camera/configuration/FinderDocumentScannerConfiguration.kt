package io.gallero.sdk.ui.view.camera.configuration

import androidx.annotation.ColorInt
import io.gallero.sdk.AspectRatio
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.ui.configuration.json.GsonHelper
import io.gallero.sdk.ui.configuration.json.JsonSize
import io.gallero.sdk.ui.configuration.json.toJson
import io.gallero.sdk.ui.configuration.json.toJsonColor
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.camera.configuration.json.CapturePhotoQualityPrioritization
import io.gallero.sdk.ui.view.camera.configuration.json.FinderDocumentScannerJsonConfiguration
import io.gallero.sdk.ui.view.camera.configuration.json.FinderDocumentScannerNativeConfiguration
import io.gallero.sdk.ui.view.camera.configuration.json.toJson
import app.camera.CameraFacing
import app.camera.FillMode
import di.sap.AppContextHolder
import kotlin.math.roundToInt
import assets.AssetJsonReader
import com.google.gson.reflect.TypeToken
import java.io.IOException
import kotlin.math.max
import kotlin.math.min

/**
 * Configuration of the finder document scanner screen.
 */
class FinderDocumentScannerConfiguration private constructor(
    val params: FinderDocumentScannerJsonConfiguration,
    val nativeParams: FinderDocumentScannerNativeConfiguration = FinderDocumentScannerNativeConfiguration()
) {

    /**
     * Initializes the configuration with the default values from the json in assets.
     */
    @Throws(IOException::class)
    constructor() : this(
        run {
            val gson = GsonHelper.prepareGson()

            // Parsing through an untyped map and back to a tree matches the path fromJson takes,
            // so both constructors bind defaults the same way. Reading the asset can throw
            // IOException, which this constructor declares.
            AssetJsonReader.open(AppContextHolder.getAppContext(), assetFileJson).use { r ->
                // read default values from the default json in assets first:
                val values: Map<String, Any?> =
                    gson.fromJson(r.readText(), object : TypeToken<Map<String, Any?>?>() {}.type)

                // convert default values into JSON object:
                val rawJson = gson.toJsonTree(values)

                // The bound object becomes params, and nativeParams keeps its default instance.
                gson.fromJson(rawJson, FinderDocumentScannerJsonConfiguration::class.java)
            }
        }
    )

    /**
     * Enables snapping with a hardware button.
     * @param keyCode the hardware button to use.
     */
    fun enableHardwareSnapButton(keyCode: Int = 25) {
        // 25 is the default key code when no argument is given. It is stored in nativeParams, so
        // it does not appear in the JSON configuration.
        nativeParams.hardwareSnapButton = keyCode
    }

    /**
     * Define the accepted angle score.
     */
    fun setAcceptedAngleScore(value: Double) {
        params.acceptedAngleScore = value
    }

    /**
     * Define the accepted size score.
     */
    fun setAcceptedSizeScore(value: Double) {
        params.acceptedSizeScore = value
    }

    /**
     * Set accessibility configuration.
     * @param accessibilityConfiguration holds accessibility configuration. Please see [FinderDocumentScannerAccessibilityConfiguration] for details.
     */
    fun setAccessibilityConfiguration(accessibilityConfiguration: FinderDocumentScannerAccessibilityConfiguration) {
        params.accessibilityConfiguration = accessibilityConfiguration.toJson()
    }

    /**
     * Sets the color of AutoSnap progress.
     */
    fun setAutoSnapProgressColor(@ColorInt value: Int) {
        params.autoSnapProgressColor = value.toJsonColor()
    }

    /**
     * Set if AutoSnap progress is displayed or not.
     * See [setAutoSnappingSensitivity].
     */
    fun setAutoSnapProgressEnabled(value: Boolean) {
        params.autoSnapProgressEnabled = value
    }

    /**
     * Set the line width of AutoSnap progress indicator.
     * The value is converted to dp; it stays unset when no context is available.
     */
    fun setAutoSnapProgressLineWidth(value: Int) {
        params.autoSnapProgressLineWidth = AppContextHolder.getAppContext()?.let {
            // The pixel value is divided by xdpi/160, the density factor, before rounding. For
            // example, 8 px on a 320-xdpi screen gives 8 / 2.0 = 4.0. When
            // AppContextHolder.getAppContext() is null the let block is skipped and the field is set to
            // null, which also clears any earlier value.
            (value / (it.resources.displayMetrics.xdpi / 160)).roundToInt().toDouble()
        }
    }

    /**
     * Set if auto snapping enabled or not.
     */
    fun setAutoSnappingEnabled(value: Boolean) {
        params.autoSnappingEnabled = value
    }

    /**
     * Set AutoSnapping sensitivity.
     */
    fun setAutoSnappingSensitivity(value: Float) {
        // The Float is widened to Double for the JSON model, so values such as 0.1f carry Float
        // precision into the stored Double.
        params.autoSnappingSensitivity = value.toDouble()
    }

    /**
     * Sets the background color of camera view.
     */
    fun setCameraBackgroundColor(@ColorInt value: Int) {
        params.cameraBackgroundColor = value.toJsonColor()
    }

    /**
     * Set camera module to use.
     * @param cameraModule  a [CameraFacing] value.
     */
    fun setCameraModule(cameraModule: CameraFacing) {
        params.cameraModule = cameraModule.toJson()
    }

    /**
     * Sets the color of camera overlay.
     */
    fun setCameraOverlayColor(color: Int) {
        params.cameraOverlayColor = color.toJsonColor();
    }

    /**
     * Sets the camera preview mode.
     */
    fun setCameraPreviewMode(cameraPreviewMode: FillMode) {
        params.cameraPreviewMode = cameraPreviewMode.toJson()
    }

    /**
     * Set cancel button title.
     */
    fun setCancelButtonTitle(cancelButtonTitle: String) {
        params.cancelButtonTitle = cancelButtonTitle
    }

    /**
     * Set the delay in millis after focus complete.
     */
    fun setDelayAfterFocusCompleteMs(value: Long) {
        nativeParams.delayAfterFocusCompleteMs = value
    }

    /**
     * Sets image size limit in pixels.
     */
    fun setDocumentImageSizeLimit(width: Int, height: Int) {
        // JsonSize takes height first, so the arguments are passed swapped relative to this
        // method's width, height order.
        params.documentImageSizeLimit = JsonSize(height.toDouble(), width.toDouble())
    }

    /**
     * Display draw shadows around the document polygon.
     */
    fun setDrawPolygonShadows(value: Boolean) {
        nativeParams.drawPolygonShadows = value
    }

    /**
     * Sets text for Enable Camera button.
     */
    fun setEnableCameraButtonTitle(enableCameraButtonTitle: String) {
        params.enableCameraButtonTitle = enableCameraButtonTitle
    }

    /**
     * Sets text explaining the reasons for enabling camera access.
     */
    fun setEnableCameraExplanationText(enableCameraExplanationText: String) {
        params.enableCameraExplanationText = enableCameraExplanationText
    }

    /**
     * Set the aspect ratio for the integrated document finder view.
     */
    fun setFinderAspectRatio(finderAspectRatio: AspectRatio) {
        params.finderAspectRatio = finderAspectRatio.toJson()
    }

    /**
     * Set if integrated document finder enabled or not.
     */
    fun setFinderEnabled(enabled: Boolean) {
        params.finderEnabled = enabled
    }

    /**
     * Set the stroke color of integrated document finder lines.
     */
    fun setFinderLineColor(@ColorInt lineColor: Int) {
        params.finderLineColor = lineColor.toJsonColor()
    }

    /**
     * Set the line width of integrated document finder border.
     * The value is converted to dp; it stays unset when no context is available.
     */
    fun setFinderLineWidth(value: Int) {
        params.finderLineWidth = AppContextHolder.getAppContext()?.let {
            // This uses the same px-to-dp conversion as the AutoSnap progress width. With no
            // context the field becomes null.
            (value / (it.resources.displayMetrics.xdpi / 160)).roundToInt().toDouble()
        }
    }

    /**
     * Set whether flash hidden.
     * When set to Boolean.true then flash button hidden from TopBar.
     * When set to Boolean.false then flash button displayed.
     */
    fun setFlashButtonHidden(value: Boolean) {
        params.flashButtonHidden = value
    }

    /**
     * Set whether flash enabled for capturing process.
     * When set to Boolean.true, flash will be switched on.
     * When set to Boolean.false, flash will be switched off.
     */
    fun setFlashEnabled(enabled: Boolean) {
        params.flashEnabled = enabled
    }

    /**
     * Force Max Snapping Size.
     */
    fun setForceMaxSnappingSize(value: Boolean) {
        nativeParams.forceMaxSnappingSize = value
    }

    /**
     * Toggle to force user guidance dialog to be shown.
     */
    fun setForceUserGuidance(value: Boolean) {
        params.forceUserGuidance = value
    }

    /**
     * Set whether should snapping ignore bad aspect ratio.
     * When set to Boolean.true then snapping will ignore bad aspect ratio.
     * When set to Boolean.false then snapping will not ignore bad aspect ratio.
     */
    fun setIgnoreBadAspectRatio(value: Boolean) {
        params.ignoreBadAspectRatio = value
    }

    /**
     * Set the default image filter applied to the scanned image.
     */
    fun setImageFilterType(imageFilterType: ImageFilterType) {
        params.defaultPageFilter = imageFilterType.toJson()
    }

    /**
     * Set the image scale, clamped to the range 0.0 to 1.0.
     */
    fun setImageScale(value: Float) {
        // The value is clamped to 0.0..1.0, so -0.5 gives 0.0 and 2.0 gives 1.0. A NaN input is
        // not clamped by max/min and stays NaN.
        params.imageScale = min(max(0.0, value.toDouble()), 1.0)
    }

    /**
     * Locks Document Aspect Ratio to Finder.
     */
    fun setLockDocumentAspectRatioToFinder(value: Boolean) {
        params.lockDocumentAspectRatioToFinder = value
    }

    /**
     * Set orientation lock mode of camera view.
     *
     * @param cameraOrientationMode a orientation recognition mode
     */
    fun setOrientationLockMode(cameraOrientationMode: CameraOrientationMode) {
        params.orientationLockMode = cameraOrientationMode.toJson()
    }

    /**
     * Set to select between speed and quality of the captured image.
     */
    fun setPhotoQualityPrioritization(value: CapturePhotoQualityPrioritization) {
        params.photoQualityPrioritization = value.toJson()
    }

    /**
     * Set the fill color of document polygon.
     */
    fun setPolygonBackgroundColor(@ColorInt value: Int) {
        params.polygonBackgroundColor = value.toJsonColor()
    }

    /**
     * Set the fill color of document polygon, when document is detected and in good scan mode.
     */
    fun setPolygonBackgroundColorOK(@ColorInt value: Int) {
        params.polygonBackgroundColorOK = value.toJsonColor()
    }

    /**
     * Set the stroke color of document polygon.
     */
    fun setPolygonColor(@ColorInt value: Int) {
        params.polygonColor = value.toJsonColor()
    }

    /**
     * Set the stroke color of document polygon, when document is detected and in good scan mode.
     */
    fun setPolygonColorOK(@ColorInt value: Int) {
        params.polygonColorOK = value.toJsonColor()
    }

    /**
     * Set the corner radius of the document polygon.
     */
    fun setPolygonCornerRadius(value: Int) {
        // Unlike the line widths, the corner radius is stored as given, with no dp conversion.
        params.polygonCornerRadius = value.toDouble()
    }

    /**
     * Set if integrated document polygon enabled or not.
     */
    fun setPolygonEnabled(enabled: Boolean) {
        params.polygonEnabled = enabled
    }

    /**
     * Set the stroke width of document polygon.
     * The value is converted to dp; it stays unset when no context is available.
     */
    fun setPolygonLineWidth(value: Int) {
        params.polygonLineWidth = AppContextHolder.getAppContext()?.let {
            // This uses the same px-to-dp conversion. With no context the field becomes null, not
            // left unchanged.
            (value / (it.resources.displayMetrics.xdpi / 160)).roundToInt().toDouble()
        }
    }

    /**
     * Set the background color for `Shutter Button` when AutoSnapping is enabled.
     */
    fun setShutterButtonAutoInnerColor(@ColorInt value: Int) {
        params.shutterButtonAutoInnerColor = value.toJsonColor()
    }

    /**
     * Set the border color for `Shutter Button` when AutoSnapping is enabled.
     */
    fun setShutterButtonAutoOuterColor(@ColorInt value: Int) {
        params.shutterButtonAutoOuterColor = value.toJsonColor()
    }

    /**
     * Configures to hide or show the `Shutter Button`.
     */
    fun setShutterButtonHidden(value: Boolean) {
        params.shutterButtonHidden = value
    }

    /**
     * Set the background color for `Shutter Button` when AutoSnapping is disabled.
     */
    fun setShutterButtonManualInnerColor(@ColorInt value: Int) {
        params.shutterButtonManualInnerColor = value.toJsonColor()
    }

    /**
     * Set the border color for `Shutter Button` when AutoSnapping is disabled.
     */
    fun setShutterButtonManualOuterColor(@ColorInt value: Int) {
        params.shutterButtonManualOuterColor = value.toJsonColor()
    }

    /**
     * Set whether document snapping will produce shutter sound.
     */
    fun setShutterSoundEnabled(value: Boolean) {
        nativeParams.shutterSoundEnabled = value
    }

    /**
     * Set the hint text for bad angles of the document polygon.
     */
    fun setTextHintBadAngles(textBadAngles: String) {
        params.textHintBadAngles = textBadAngles
    }

    /**
     * Set the hint text for a bad aspect ratio of the document.
     */
    fun setTextHintBadAspectRatio(textHintBadAspectRatio: String) {
        params.textHintBadAspectRatio = textHintBadAspectRatio
    }

    /**
     * Set the hint text for when no document is detected.
     */
    fun setTextHintNothingDetected(textHintNothingDetected: String) {
        params.textHintNothingDetected = textHintNothingDetected
    }

    /**
     * Set the hint text for when the document is in good scan mode.
     */
    fun setTextHintOK(textHintOK: String) {
        params.textHintOK = textHintOK
    }

    /**
     * Set the hint text for an off-center document.
     */
    fun setTextHintOffCenter(textHintOffCenter: String) {
        params.textHintOffCenter = textHintOffCenter
    }

    /**
     * Set the hint text for when the camera image is too dark.
     */
    fun setTextHintTooDark(textHintTooDark: String) {
        params.textHintTooDark = textHintTooDark
    }

    /**
     * Set the hint text for when the camera image is too noisy.
     */
    fun setTextHintTooNoisy(textHintTooNoisy: String) {
        params.textHintTooNoisy = textHintTooNoisy
    }

    /**
     * Set the hint text for when the document is too small.
     */
    fun setTextHintTooSmall(textHintTooSmall: String) {
        params.textHintTooSmall = textHintTooSmall
    }

    /**
     * Sets the background color of the topbar
     */
    fun setTopBarBackgroundColor(@ColorInt value: Int) {
        params.topBarBackgroundColor = value.toJsonColor()
    }

    /**
     * Sets the color of active elements of topbar such as button images and text.
     */
    fun setTopBarButtonsActiveColor(@ColorInt value: Int) {
        params.topBarButtonsActiveColor = value.toJsonColor()
    }

    /**
     * Sets the color of inactive elements of topbar such as button images and text.
     */
    fun setTopBarButtonsInactiveColor(@ColorInt value: Int) {
        params.topBarButtonsInactiveColor = value.toJsonColor()
    }

    /**
     * Enables or disables touch to focus.
     */
    fun setTouchToFocusEnabled(value: Boolean) {
        params.touchToFocusEnabled = value
    }

    /**
     * Sets if all caps for UI texts should be used.
     */
    fun setUseButtonsAllCaps(value: Boolean) {
        params.useButtonsAllCaps = value
    }

    /**
     * Set the background color of user guidance label.
     */
    fun setUserGuidanceBackgroundColor(@ColorInt value: Int) {
        params.userGuidanceBackgroundColor = value.toJsonColor()
    }

    /**
     * Set text color of user guidance label.
     */
    fun setUserGuidanceTextColor(@ColorInt value: Int) {
        params.userGuidanceTextColor = value.toJsonColor()
    }

    companion object {

        /**
         * The defaults are read from this asset file name by both the no-arg constructor and
         * fromJson.
         */
        private const val assetFileJson = "FinderDocumentScreen.json"

        /**
         * Create the configuration passing custom JSON.<br/>
         * Custom JSON string is merged with predefined default values defined in the
         * `assets/FinderDocumentScreen.json`.
         *
         * @param input JSON to overwrite the defaults. Must have any number of fields of
         * [FinderDocumentScannerJsonConfiguration].<br/>
         * `{}` will create an instance with default values defined in the json.
         *
         * @return Newly initialized configuration object with default values defined in the json
         * `FinderDocumentScreen.json` overridden with values passed in the `input`.
         */
        @Throws(IOException::class)
        fun fromJson(input: String): FinderDocumentScannerConfiguration {
            val gson = GsonHelper.prepareGson()
            // Gson parses the asset defaults and the caller's input separately. The input's
            // entries are merged into the defaults map before conversion, so any field the input
            // omits keeps its asset value, and "{}" yields pure defaults. Malformed input makes
            // Gson throw, and the asset reader is closed by use either way.
            val params = AssetJsonReader.open(
                AppContextHolder.getAppContext(),
                assetFileJson
            ).use { r ->
                // read default values from the default json in assets first:
                val values: Map<String, Any?> =
                    gson.fromJson(r.readText(), object : TypeToken<Map<String, Any?>?>() {}.type)

                // read updated values from the json:
                val updatedValues: Map<String, Any> =
                    gson.fromJson(input, object : TypeToken<Map<String, Any>?>() {}.type)

                // merge updated values into the default values:
                AssetJsonReader.merge(updatedValues, values)

                // convert all values into JSON object:
                val jsonTree = gson.toJsonTree(values)

                // Converting the merged map to a tree first and then binding the tree lets the
                // Map<String, Any?> form, with its loosely typed numbers and nested maps, be bound
                // to the typed fields of FinderDocumentScannerJsonConfiguration in one pass.
                gson.fromJson(jsonTree, FinderDocumentScannerJsonConfiguration::class.java)
            }

            // nativeParams takes its constructor default here, so fromJson only ever fills params;
            // native-only settings such as the hardware snap button must be set afterwards through
            // the setters.
            return FinderDocumentScannerConfiguration(params)
        }
    }
}
