/*
 * Holds the settings of a license plate scanner screen in two objects: a JSON-backed parameter
 * object that almost every setter writes to, and a native parameter object that only the cancel
 * icon setter touches. Setters turn platform values into their JSON forms before storing them,
 * with colors going through toJsonColor and enums through toJson. The no-argument constructor and
 * fromJson both start from defaults read from the LicensePlateScreen.json asset through the
 * application context. fromJson also merges caller JSON with those defaults. Instances are
 * mutable, and setters may run in any order after construction.
 */
package io.gallero.sdk.ui.view.licenseplate.configuration

import android.content.Context
import di.sap.AppContextHolder
import assets.AssetJsonReader
import app.camera.CameraFacing
import app.camera.FillMode as CameraPreviewMode
import com.google.gson.reflect.TypeToken
import io.gallero.sdk.ui.configuration.json.GsonHelper
import io.gallero.sdk.ui.configuration.json.toJson
import io.gallero.sdk.ui.configuration.json.toJsonColor
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.licenseplate.configuration.json.LicensePlateScannerJsonConfiguration
import io.gallero.sdk.ui.view.licenseplate.configuration.json.LicensePlateScannerNativeConfiguration
import io.gallero.sdk.ui.view.licenseplate.configuration.json.toJson
import app.licenseplate.ScanStrategy as LicensePlateScanStrategy
import java.io.IOException
import kotlin.math.roundToInt

@Suppress("unused")
class LicensePlateScannerConfiguration {

    // region properties
    val params: LicensePlateScannerJsonConfiguration
    /**
     * Defaults to a new LicensePlateScannerNativeConfiguration unless the two-argument constructor
     * receives one; unlike params, it is never built from the asset or from input JSON.
     */
    val nativeParams: LicensePlateScannerNativeConfiguration
    // endregion

    // region Setters

    fun setTouchToFocusEnabled(touchToFocusEnabled: Boolean) {
        params.touchToFocusEnabled = touchToFocusEnabled
    }

    fun setFlashEnabled(flashEnabled: Boolean) {
        params.flashEnabled = flashEnabled
    }

    fun setScanStrategy(scanStrategy: LicensePlateScanStrategy) {
        // The enum is stored in its JSON form, so params only ever holds serializable values.
        params.scanStrategy = scanStrategy.toJson()
    }

    fun setTopBarBackgroundColor(topBarBackgroundColor: Int) {
        // The color int is stored in JSON color form; every color setter here follows this same
        // path.
        params.topBarBackgroundColor = topBarBackgroundColor.toJsonColor()
    }

    fun setTopBarButtonsColor(topBarButtonsColor: Int) {
        // The setter name has no "Active" in it, but the value goes to topBarButtonsActiveColor.
        params.topBarButtonsActiveColor = topBarButtonsColor.toJsonColor()
    }

    fun setTopBarButtonsInactiveColor(topBarButtonsInactiveColor: Int) {
        params.topBarButtonsInactiveColor = topBarButtonsInactiveColor.toJsonColor()
    }

    fun setCameraOverlayColor(cameraOverlayColor: Int) {
        params.cameraOverlayColor = cameraOverlayColor.toJsonColor()
    }

    fun setConfirmationDialogAccentColor(confirmationDialogAccentColor: Int) {
        params.confirmationDialogAccentColor = confirmationDialogAccentColor.toJsonColor()
    }

    fun setCancelButtonIcon(cancelButtonIcon: Int) {
        // The icon goes into nativeParams, so it takes no part in the asset defaults or in the
        // fromJson merge.
        nativeParams.cancelButtonIcon = cancelButtonIcon
    }

    fun setCancelButtonTitle(cancelButtonTitle: String) {
        params.cancelButtonTitle = cancelButtonTitle
    }

    fun setFinderTextHint(finderTextHint: String) {
        params.finderTextHint = finderTextHint
    }

    fun setFinderTextHintColor(finderTextHintColor: Int) {
        params.finderTextHintColor = finderTextHintColor.toJsonColor()
    }

    fun setEnableCameraExplanationText(enableCameraExplanationText: String) {
        params.enableCameraExplanationText = enableCameraExplanationText
    }

    fun setEnableCameraButtonTitle(enableCameraButtonTitle: String) {
        params.enableCameraButtonTitle = enableCameraButtonTitle
    }

    fun setConfirmationDialogMessage(message: String) {
        params.confirmationDialogMessage = message
    }

    fun setConfirmationDialogConfirmButtonTitle(confirmButton: String) {
        params.confirmationDialogConfirmButtonTitle = confirmButton
    }

    fun setConfirmationDialogRetryButtonTitle(retryButton: String) {
        params.confirmationDialogRetryButtonTitle = retryButton
    }

    fun setConfirmationDialogTitle(title: String) {
        params.confirmationDialogTitle = title
    }

    fun setConfirmationDialogConfirmButtonFilled(isConfirmationDialogConfirmButtonFilled: Boolean) {
        params.confirmationDialogConfirmButtonFilled = isConfirmationDialogConfirmButtonFilled
    }

    fun setConfirmationDialogConfirmButtonFilledTextColor(confirmationDialogConfirmButtonFilledTextColor: Int) {
        params.confirmationDialogConfirmButtonFilledTextColor = confirmationDialogConfirmButtonFilledTextColor.toJsonColor()
    }

    fun setFinderLineColor(finderLineColor: Int) {
        params.finderLineColor = finderLineColor.toJsonColor()
    }

    fun setFinderLineWidth(finderLineWidth: Int) {
        // converts pixels to dp using the screen density; stays unset without an app context
        val context: Context? = AppContextHolder.getAppContext()
        // The divisor is xdpi / 160. With xdpi 480, the divisor is 3, so 90 px becomes 30 after
        // rounding to the nearest whole number and is stored as 30.0. When no app context exists,
        // the field is set to null.
        params.finderLineWidth = if (context != null)
            (finderLineWidth / (context.resources.displayMetrics.xdpi / 160)).roundToInt().toDouble()
        else null
    }

    fun setOrientationLockMode(cameraOrientationMode: CameraOrientationMode) {
        params.orientationLockMode = cameraOrientationMode.toJson()
    }

    fun setSignificantShakeDelay(significantShakeDelay: Long) {
        // The value is stored as given, with no unit conversion or range check.
        params.significantShakeDelay = significantShakeDelay
    }

    fun setUseButtonsAllCaps(useButtonsAllCaps: Boolean) {
        params.useButtonsAllCaps = useButtonsAllCaps
    }

    fun setMaximumNumberOfAccumulatedFrames(maximumNumberOfAccumulatedFrames: Int) {
        // The value is passed through unchanged; nothing here checks that it is consistent with
        // the minimum equal-result frame count.
        params.maximumNumberOfAccumulatedFrames = maximumNumberOfAccumulatedFrames
    }

    fun setMinNumberOfRequiredFramesWithEqualRecognitionResult(minNumberOfRequiredFramesWithEqualRecognitionResult: Int) {
        params.minNumberOfRequiredFramesWithEqualRecognitionResult = minNumberOfRequiredFramesWithEqualRecognitionResult
    }

    fun setCameraModule(cameraModule: CameraFacing) {
        params.cameraModule = cameraModule.toJson()
    }

    fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode) {
        params.cameraPreviewMode = cameraPreviewMode.toJson()
    }
    // endregion

    @Throws(IOException::class)
    constructor() : this(
        GsonHelper.prepareGson().let { gson ->
            AssetJsonReader.open(AppContextHolder.getAppContext(), assetFileJson).use { assetFileReader ->
                gson.fromJson(
                    gson.toJsonTree(gson.fromJson<Map<String, Any?>>(
                        assetFileReader.readText(),
                        object : TypeToken<Map<String, Any?>?>() {}.type
                    )),
                    LicensePlateScannerJsonConfiguration::class.java
                )
            }
        }
    )

    // region Serialization
    companion object {
        // The no-argument constructor and fromJson both read this asset. Each parses it into a map
        // first and then turns the map into the typed object through a JSON tree, so both start
        // from the same defaults.
        private const val assetFileJson = "LicensePlateScreen.json"

        /**
         * Read and merge configuration
         */
        @Throws(IOException::class)
        fun fromJson(input: String): LicensePlateScannerConfiguration {
            //read default params from asset
            val gson = GsonHelper.prepareGson()
            // The reader is opened with the holder's application context. use closes it even when
            // parsing throws, and any IOException passes on to the caller.
            AssetJsonReader.open(AppContextHolder.getAppContext(), assetFileJson).use { reader ->
                val assetMap = gson.fromJson<Map<String, Any?>>(
                    reader.readText(),
                    object : TypeToken<Map<String, Any?>?>() {}.type
                )

                // The caller's JSON must be an object so that it can parse into a map; other
                // shapes make Gson throw. After the merge call, the asset map is the one converted
                // to a tree and then into the typed configuration.
                val inputMap = gson.fromJson<Map<String, Any>>(
                    input,
                    object : TypeToken<Map<String, Any>?>() {}.type
                )

                //merge input map with default params from asset
                AssetJsonReader.merge(inputMap, assetMap)
                //create final config
                return LicensePlateScannerConfiguration(
                    gson.fromJson(gson.toJsonTree(assetMap), LicensePlateScannerJsonConfiguration::class.java)
                )
            }
        }
    }
    // endregion

    constructor(params: LicensePlateScannerJsonConfiguration,
                nativeParams: LicensePlateScannerNativeConfiguration = LicensePlateScannerNativeConfiguration()) {
        // The reference is stored without copying, so the setters change the same object the
        // caller passed in.
        this.params = params
        // This object is shared with the caller in the same way, so changes made through it show
        // up here too.
        this.nativeParams = nativeParams
    }

}
