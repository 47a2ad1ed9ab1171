package io.gallero.sdk.ui.view.camera.configuration

import android.view.KeyEvent
import io.gallero.sdk.AspectRatio
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.ui.configuration.json.GsonHelper
import io.gallero.sdk.ui.configuration.json.JsonSize
import io.gallero.sdk.ui.configuration.json.toJson
import io.gallero.sdk.ui.configuration.json.toJsonColor
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.camera.configuration.json.CapturePhotoQualityPrioritization
import io.gallero.sdk.ui.view.camera.configuration.json.DocumentScannerJsonConfiguration
import io.gallero.sdk.ui.view.camera.configuration.json.DocumentScannerNativeConfiguration
import io.gallero.sdk.ui.view.camera.configuration.json.toJson
import app.camera.CameraFacing
import app.camera.FillMode
import com.google.gson.reflect.TypeToken
import di.sap.AppContextHolder
import assets.AssetJsonReader
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Configuration for the document camera scanning module.
 *
 * Default values are loaded from the `DocumentScreen.json` asset.
 */
class DocumentScannerConfiguration private constructor(
    val config: DocumentScannerJsonConfiguration,
    val nativeParams: DocumentScannerNativeConfiguration = DocumentScannerNativeConfiguration()
) {
    /**
     * Creates new configuration with default values read from the `DocumentScreen.json` asset.
     */
    constructor() : this(
        run {
            // Reads the application context from the holder. The asset cannot be located without
            // one.
            val context = AppContextHolder.getAppContext()
            val gson = GsonHelper.prepareGson()
            // The stream is closed by use even when parsing throws. A missing or malformed asset
            // makes construction fail rather than yield a partly filled configuration.
            AssetJsonReader.open(context, assetFileJson).use { stream ->
                val assetsJson: Map<String, Any?> = gson.fromJson(
                    stream.readText(), object : TypeToken<Map<String, Any?>?>() {}.type
                )
                // The asset text is first parsed into a generic map and then converted to the
                // typed configuration via a JSON tree. This is the same path fromJson uses, so
                // both constructors deserialize defaults identically.
                gson.fromJson(
                    gson.toJsonTree(assetsJson), DocumentScannerJsonConfiguration::class.java
                )
            }
        }
    )

    /**
     * Set the button title for the take photo button which is displayed if the
     * user enables the camera after previous disabling.
     */
    fun setEnableCameraButtonTitle(enableCameraButtonTitle: String) {
        config.enableCameraButtonTitle = enableCameraButtonTitle
    }

    /**
     * Set the explanation text that will be displayed when the user first enters the camera screen.
     */
    fun setEnableCameraExplanationText(enableCameraExplanationText: String) {
        config.enableCameraExplanationText = enableCameraExplanationText
    }

    /**
     * Set the camera module.
     */
    fun setCameraModule(cameraModule: CameraFacing) {
        // The facing enum is converted to its JSON form before storing. The preview mode,
        // orientation mode and quality setters do the same.
        config.cameraModule = cameraModule.toJson()
    }

    /**
     * Convenience method: Provides Hardware Snap Button Handling
     * @param keyCode the key code that should trigger a snap: volume down by default.
     */
    fun enableHardwareSnapButton(keyCode: Int = KeyEvent.KEYCODE_VOLUME_DOWN) {
        // Stored in the native parameters, not in the JSON config, so fromJson cannot set it. Any
        // Android key code may be passed; volume down is only the default.
        nativeParams.hardwareSnapButton = keyCode
    }

    /**
     * Sets the camera preview mode.
     */
    fun setCameraPreviewMode(cameraPreviewMode: FillMode) {
        config.cameraPreviewMode = cameraPreviewMode.toJson()
    }

    /**
     * If set, the shutter button will be hidden in the camera UI.
     */
    fun setShutterButtonHidden(shutterButtonHidden: Boolean) {
        config.shutterButtonHidden = shutterButtonHidden
    }

    /**
     * Hint overlay text when polygons have low contrast or are too small or cropped
     */
    fun setTextHintNothingDetected(textHintNothingDetected: String) {
        config.textHintNothingDetected = textHintNothingDetected
    }

    /**
     * Hint overlay text when document is too noisy
     */
    fun setTextHintTooNoisy(textHintTooNoisy: String) {
        config.textHintTooNoisy = textHintTooNoisy
    }

    /**
     * Hint overlay text when document is too dark.
     */
    fun setTextHintTooDark(textHintTooDark: String) {
        config.textHintTooDark = textHintTooDark
    }

    /**
     * Hint overlay text when document is too small / far away
     */
    fun setTextHintTooSmall(textHintTooSmall: String) {
        config.textHintTooSmall = textHintTooSmall
    }

    /**
     * Hint overlay text when document has bad aspect ratio
     */
    fun setTextHintBadAspectRatio(textHintBadAspectRatio: String) {
        config.textHintBadAspectRatio = textHintBadAspectRatio
    }

    /**
     * Hint overlay text when polygons have bad angles
     */
    fun setTextHintBadAngles(textBadAngles: String) {
        config.textHintBadAngles = textBadAngles
    }

    /**
     * Hint overlay text when the document is detected and can be captured
     */
    fun setTextHintOK(textHintOK: String) {
        config.textHintOK = textHintOK
    }

    /**
     * Stroke polygon color
     */
    fun setPolygonColor(color: Int) {
        // The ARGB int is converted to the JSON color form that the config stores. All color
        // setters below use the same conversion.
        config.polygonColor = color.toJsonColor()
    }

    /**
     * Fill polygon color
     */
    fun setPolygonBackgroundColor(color: Int) {
        config.polygonBackgroundColor = color.toJsonColor()
    }

    /**
     * Stroke polygon color when document is detected and all OK
     */
    fun setPolygonColorOK(color: Int) {
        config.polygonColorOK = color.toJsonColor()
    }

    /**
     * Fill polygon color when document is detected and all OK
     */
    fun setPolygonBackgroundColorOK(color: Int) {
        config.polygonBackgroundColorOK = color.toJsonColor()
    }

    /**
     * Polygon stroke line width in px. It is stored in dp, or as null when no context is available.
     */
    fun setPolygonLineWidth(polygonLineWidthInPx: Int) {
        val context = AppContextHolder.getAppContext()
        // Converts px to dp by dividing by xdpi/160. At xdpi 480 the factor is 3, so 10 px becomes
        // 3.33 and rounds to 3.0. With no context the stored width is null rather than a guessed
        // density.
        config.polygonLineWidth = context?.let {
            (polygonLineWidthInPx / (it.resources.displayMetrics.xdpi / 160)).roundToInt().toDouble()
        }
    }

    /**
     * To draw shadows below the polygon.
     */
    fun setDrawPolygonShadows(drawPolygonShadows: Boolean) {
        // Native parameter: not reachable through JSON input, only through this setter.
        nativeParams.drawPolygonShadows = drawPolygonShadows
    }

    /**
     * Set crop polygon stroke corner radius in px.
     */
    fun setPolygonCornerRadius(polygonCornerRadiusPx: Int) {
        // Stored as given, with no px-to-dp conversion, unlike the polygon line width.
        config.polygonCornerRadius = polygonCornerRadiusPx.toDouble()
    }

    /**
     * Show progress arc around the polygon during auto snapping
     */
    fun setPolygonAutoSnapProgressEnabled(polygonAutoSnapProgressEnabled: Boolean) {
        config.polygonAutoSnapProgressEnabled = polygonAutoSnapProgressEnabled
    }

    /**
     * Stroke line width of progress arc during autoscanning
     */
    fun setPolygonAutoSnapProgressLineWidth(polygonAutoSnapProgressLineWidthInPx: Int) {
        // Stored as given in px, with no density conversion, unlike the polygon line width.
        config.polygonAutoSnapProgressLineWidth = polygonAutoSnapProgressLineWidthInPx.toDouble()
    }

    /**
     * Stroke color of progress arc during autoscanning
     */
    fun setPolygonAutoSnapProgressColor(color: Int) {
        config.polygonAutoSnapProgressColor = color.toJsonColor()
    }

    /**
     * Customize the UI strings for the given [DocumentScannerAccessibilityConfiguration].
     */
    fun setAccessibilityConfiguration(accessibilityConfiguration: DocumentScannerAccessibilityConfiguration) {
        // The accessibility strings are serialized into the JSON config, so they take the place of
        // any accessibility values loaded from the asset.
        config.accessibilityConfiguration = accessibilityConfiguration.toJson()
    }

    /**
     * Customize the maximum size of the resulting edge-detected and perspective-cropped image in pixels.
     * @param width the maximum width.
     * @param height the maximum height.
     */
    fun setDocumentImageSizeLimit(width: Int, height: Int) {
        // JsonSize takes height first, so the arguments are swapped here on purpose. Keeping
        // width/height order in this call would transpose the limit.
        config.documentImageSizeLimit = JsonSize(height.toDouble(), width.toDouble())
    }

    /**
     * To set max size for snapped and cropped document. Disable means for small documents actual image size
     * could be less than Document Image Size Limit.
     */
    fun setForceMaxSnappingSize(forceMaxSnappingSize: Boolean) {
        // Native parameter. It works together with the document image size limit set in the JSON
        // config.
        nativeParams.forceMaxSnappingSize = forceMaxSnappingSize
    }

    /**
     * Customize the maximum number of pages for multi page mode.
     */
    fun setMaxNumberOfPages(maxNumberOfPages: Int) {
        // Stored as given with no bounds check. Zero and negative values are passed through as
        // they are.
        config.maxNumberOfPages = maxNumberOfPages
    }

    /**
     * Ignores the bad aspect ratio error when detecting a single page and allows for capturing.
     */
    fun setIgnoreBadAspectRatio(ignoreBadAspectRatio: Boolean) {
        config.ignoreBadAspectRatio = ignoreBadAspectRatio
    }

    /**
     * Limits the range of accepted documents to the given aspect ratios.
     */
    fun setRequiredAspectRatios(requiredAspectRatios: ArrayList<AspectRatio>) {
        // Each ratio is converted in list order. An empty list is stored as an empty list.
        config.requiredAspectRatios = requiredAspectRatios.map { it.toJson() }
    }

    /**
     * Set text title of Multi-page button from bottom bar.
     */
    fun setMultiPageButtonTitle(multiPageButtonTitle: String) {
        config.multiPageButtonTitle = multiPageButtonTitle
    }

    /**
     * Sets the default filter applied to the captured pages.
     */
    fun setImageFilterType(imageFilterType: ImageFilterType) {
        // Stored as the default page filter. The names of this setter and the config field differ.
        config.defaultPageFilter = imageFilterType.toJson()
    }

    /**
     * Changes the behaviour of the result images, can be used to downscale all camera frames and results.
     * @param imageScale Can be set to "1.0" for full scale image. The value is clamped to the range 0.0 to 1.0.
     * The image dimensions become smaller when the scale factor gets smaller.
     */
    fun setImageScale(imageScale: Float) {
        // Clamps to [0.0, 1.0] before storing, so out-of-range input never reaches the config: 1.5
        // becomes 1.0 and -0.2 becomes 0.0. The Float is widened to Double first because the
        // config takes a Double.
        config.imageScale = min(1.0, max(0.0, imageScale.toDouble()))
    }

    /**
     * Set visibility of Auto-snapping button from bottom bar.
     */
    fun setAutoSnappingButtonHidden(autoSnappingButtonHidden: Boolean) {
        config.autoSnappingButtonHidden = autoSnappingButtonHidden
    }

    /**
     * Set default state of Auto-snapping setting.
     */
    fun setAutoSnappingEnabled(autoSnappingEnabled: Boolean) {
        config.autoSnappingEnabled = autoSnappingEnabled
    }

    /**
     * Set text title of Auto-snapping button from bottom bar.
     */
    fun setAutoSnappingButtonTitle(autoSnappingButtonTitle: String) {
        config.autoSnappingButtonTitle = autoSnappingButtonTitle
    }

    /**
     * Customize the sensitivity of the auto snap feature from `0.0` for not sensitive at all up to `1.0` for very sensitive.
     */
    fun setAutoSnappingSensitivity(autoSnappingSensitivity: Float) {
        // Passed through unclamped, unlike the image scale. Values outside 0.0 to 1.0 reach the
        // config unchanged.
        config.autoSnappingSensitivity = autoSnappingSensitivity.toDouble()
    }

    /**
     * The minimum ratio of frame size vs detected polygon area where we accept document contour
     * for AutoSnap. The value is in range [0.0-1.0].
     */
    fun setAcceptedSizeScore(acceptedSizeScore: Double) {
        // Not validated here. The [0.0-1.0] range is up to the caller.
        config.acceptedSizeScore = acceptedSizeScore
    }

    /**
     * The ratio that gives minimal cos value of angle of document contour to not snap
     * the document when autoSnapping is on. If it's set to 1.0 then document contours should be
     * strictly rectangular. For value 0.0 any angle is possible.
     */
    fun setAcceptedAngleScore(acceptedAngleScore: Double) {
        // Not validated here. The caller keeps the value within [0.0-1.0].
        config.acceptedAngleScore = acceptedAngleScore
    }

    /**
     * Delay of autocapture after document contour stabilized.
     */
    fun setDelayAfterFocusCompleteMs(delayAfterFocusCompleteMs: Long) {
        // Native parameter given in milliseconds. It is not reachable through JSON input.
        nativeParams.delayAfterFocusCompleteMs = delayAfterFocusCompleteMs
    }

    /**
     * Orientation lock mode of the camera screen.
     */
    fun setOrientationLockMode(cameraOrientationMode: CameraOrientationMode) {
        config.orientationLockMode = cameraOrientationMode.toJson()
    }

    /**
     * Set visibility of Flash button from top bar.
     */
    fun setFlashButtonHidden(flashButtonHidden: Boolean) {
        config.flashButtonHidden = flashButtonHidden
    }

    /**
     * Set text title of Flash button from top bar.
     */
    fun setFlashButtonTitle(flashButtonTitle: String) {
        config.flashButtonTitle = flashButtonTitle
    }


    /**
     * Set visibility of Multi-page button from bottom bar.
     */
    fun setMultiPageButtonHidden(multiPageButtonHidden: Boolean) {
        config.multiPageButtonHidden = multiPageButtonHidden
    }

    /**
     * Set default state of Multi-page setting.
     */
    fun setMultiPageEnabled(multiPageEnabled: Boolean) {
        config.multiPageEnabled = multiPageEnabled
    }

    /**
     * Set text title of Page counter button from bottom bar
     */
    fun setPageCounterButtonTitle(pageCounterButtonTitle: String) {
        config.pageCounterButtonTitle = pageCounterButtonTitle
    }

    /**
     * Set text title of Cancel button.
     */
    fun setCancelButtonTitle(cancelButtonTitle: String) {
        config.cancelButtonTitle = cancelButtonTitle
    }

    /**
     * Sets if all buttons titles should be uppercase
     */
    fun setUseButtonsAllCaps(useButtonsAllCaps: Boolean) {
        config.useButtonsAllCaps = useButtonsAllCaps
    }

    /**
     * Set ARGB color of Top bar background.
     */
    fun setTopBarBackgroundColor(color: Int) {
        config.topBarBackgroundColor = color.toJsonColor()
    }

    /**
     * Set ARGB background color of the camera screen.
     */
    fun setCameraBackgroundColor(color: Int) {
        config.cameraBackgroundColor = color.toJsonColor()
    }

    /**
     * Set ARGB color of active Top bar buttons.
     */
    fun setTopBarButtonsActiveColor(color: Int) {
        config.topBarButtonsActiveColor = color.toJsonColor()
    }

    /**
     * Set ARGB color of inactive Top bar buttons.
     */
    fun setTopBarButtonsInactiveColor(color: Int) {
        config.topBarButtonsInactiveColor = color.toJsonColor()
    }

    /**
     * Set ARGB color of Bottom bar background.
     */
    fun setBottomBarBackgroundColor(color: Int) {
        config.bottomBarBackgroundColor = color.toJsonColor()
    }

    /**
     * Set ARGB color of Bottom bar buttons.
     */
    fun setBottomBarButtonsColor(color: Int) {
        config.bottomBarButtonsColor = color.toJsonColor()
    }

    /**
     * Set ARGB color of the outer shutter button icon in auto snapping mode.
     */
    fun setShutterButtonAutoOuterColor(color: Int) {
        config.shutterButtonAutoOuterColor = color.toJsonColor()
    }

    /**
     * Set ARGB color of the inner shutter button icon in auto snapping mode.
     */
    fun setShutterButtonAutoInnerColor(color: Int) {
        config.shutterButtonAutoInnerColor = color.toJsonColor()
    }

    /**
     * Set ARGB color of the outer shutter button icon in manual mode.
     */
    fun setShutterButtonManualOuterColor(color: Int) {
        config.shutterButtonManualOuterColor = color.toJsonColor()
    }

    /**
     * Set ARGB color of the inner shutter button icon in manual mode.
     */
    fun setShutterButtonManualInnerColor(color: Int) {
        config.shutterButtonManualInnerColor = color.toJsonColor()
    }

    /**
     * Set toast message view ARGB background
     */
    fun setUserGuidanceBackgroundColor(color: Int) {
        config.userGuidanceBackgroundColor = color.toJsonColor()
    }

    /**
     * Set toast message view ARGB text color
     */
    fun setUserGuidanceTextColor(color: Int) {
        config.userGuidanceTextColor = color.toJsonColor()
    }

    /**
     * Force enable text hints above the document
     */
    fun setForceUserGuidance(enabled: Boolean) {
        config.forceUserGuidance = enabled
    }

    /**
     * Sets the photo quality prioritization.
     *
     * This sets the priority of the photo quality vs photo capture latency.
     */
    fun setPhotoQualityPrioritization(
        value: CapturePhotoQualityPrioritization
    ) {
        config.photoQualityPrioritization = value.toJson()
    }

    /**
     * Sets sound being played on picture taking
     */
    fun setShutterSoundEnabled(shutterSoundEnabled: Boolean) {
        // Native parameter: not reachable through JSON input.
        nativeParams.shutterSoundEnabled = shutterSoundEnabled
    }

    /**
     * When set to `true` the view adds touch-to-focus input interaction.
     *
     * If `false` the touch-to-focus interaction is disabled.
     */
    fun setTouchToFocusEnabled(touchToFocusEnabled: Boolean) {
        config.touchToFocusEnabled = touchToFocusEnabled
    }

    /**
     * Flash state, should be true if flash should be enabled.
     */
    fun setFlashEnabled(flashEnabled: Boolean) {
        config.flashEnabled = flashEnabled
    }

    companion object {
        /**
         * Both the no-argument constructor and fromJson read defaults from this single asset, so
         * renaming it affects both paths.
         */
        private const val assetFileJson: String = "DocumentScreen.json"

        /**
         * Loads configuration from json string. The provided JSON is merged into the
         * default JSON from the `DocumentScreen.json` asset.
         *
         * @param input JSON string.
         * @return The configuration.
         */
        fun fromJson(input: String): DocumentScannerConfiguration {
            val gson = GsonHelper.prepareGson()
            // The asset is reopened on every call, so each configuration gets its own freshly
            // parsed defaults and no state is shared between instances.
            val config = AssetJsonReader.open(AppContextHolder.getAppContext(), assetFileJson).use { stream ->
                val assetsJson: Map<String, Any?> = gson.fromJson(
                    stream.readText(), object : TypeToken<Map<String, Any?>?>() {}.type
                )
                // The input must be a JSON object at the top level, since it is read into a
                // string-keyed map. Invalid JSON fails here and nothing is constructed.
                val inputMap: Map<String, Any> = gson.fromJson(
                    input, object : TypeToken<Map<String, Any>?>() {}.type
                )
                // The user input is merged into the asset map, so keys given in the input take the
                // place of the asset defaults while keys absent from the input keep their asset
                // values. The merge must run before the tree conversion below, or the input would
                // be ignored.
                AssetJsonReader.merge(inputMap, assetsJson)
                // Going through a JSON tree rather than the raw asset text lets the merged map,
                // not the file, decide the final field values.
                gson.fromJson(
                    gson.toJsonTree(assetsJson), DocumentScannerJsonConfiguration::class.java
                )
            }
            // Only the JSON part comes from the merged input. Native parameters always start from
            // their own defaults here and must be set through the setters afterwards.
            return DocumentScannerConfiguration(config)
        }
    }
}
