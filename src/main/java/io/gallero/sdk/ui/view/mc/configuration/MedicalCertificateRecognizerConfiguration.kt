/*
 * Holds the settings for a medical certificate recognizer screen as a mutable JSON-shaped
 * parameter object that starts from defaults in a bundled asset. The no-argument constructor loads
 * those defaults unchanged, while fromJson first lays caller JSON over them and then converts the
 * result. Each setter writes one field of params in place, turning colors and camera enums into
 * their JSON forms first. Because setters change the same params object, anything already holding
 * it sees the change, while nativeParams is a separate object that starts as a fresh default.
 */
package io.gallero.sdk.ui.view.mc.configuration

import android.util.DisplayMetrics
import androidx.annotation.ColorInt
import app.camera.CameraFacing
import app.camera.FillMode
import di.sap.AppContextHolder
import assets.AssetJsonReader
import com.google.gson.JsonElement
import io.gallero.sdk.ui.configuration.json.GsonHelper
import io.gallero.sdk.ui.configuration.json.toJson
import io.gallero.sdk.ui.configuration.json.toJsonColor
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.mc.configuration.json.JsonMedicalCertificateUserGuidanceStrings
import io.gallero.sdk.ui.view.mc.configuration.json.MedicalCertificateRecognizerJsonConfiguration
import io.gallero.sdk.ui.view.mc.configuration.json.MedicalCertificateScannerNativeConfiguration
import com.google.gson.reflect.TypeToken
import kotlin.math.roundToInt

/**
 * The constructor is private, so instances come only from the no-argument constructor or fromJson,
 * and neither of them passes nativeParams, so it always keeps its default instance.
 */
class MedicalCertificateRecognizerConfiguration private constructor (val params: MedicalCertificateRecognizerJsonConfiguration, val nativeParams: MedicalCertificateScannerNativeConfiguration = MedicalCertificateScannerNativeConfiguration()) {

    /**
     * Builds params from the bundled asset alone, with no caller overrides.
     */
    constructor(): this(loadParams())

    fun setCameraModule(cameraModule: CameraFacing) {
        params.cameraModule = cameraModule.toJson()
    }

    /**
     * The color int is stored in its JSON color form through toJsonColor, the same conversion
     * every color setter here uses.
     */
    fun setCameraOverlayColor(@ColorInt cameraOverlayColor: Int) {
        params.cameraOverlayColor = cameraOverlayColor.toJsonColor()
    }

    fun setFlashEnabled(flashEnabled: Boolean){
        params.flashEnabled = flashEnabled
    }


    fun setCameraPreviewMode(cameraPreviewMode: FillMode) {
        params.cameraPreviewMode = cameraPreviewMode.toJson()
    }

    fun setCancelButtonTitle(cancelButtonTitle: String) {
        params.cancelButtonTitle = cancelButtonTitle
    }

    fun setEnableCameraButtonTitle(enableCameraButtonTitle: String) {
        params.enableCameraButtonTitle = enableCameraButtonTitle
    }

    fun setEnableCameraExplanationText(enableCameraExplanationText: String) {
        params.enableCameraExplanationText = enableCameraExplanationText
    }

    fun setErrorDialogAccentColor(@ColorInt errorDialogAccentColor: Int) {
        params.errorDialogAccentColor = errorDialogAccentColor.toJsonColor()
    }

    fun setErrorDialogMessage(message: String) {
        params.errorDialogMessage = message
    }

    fun setErrorDialogOkButtonFilled(errorDialogOkButtonFilled: Boolean) {
        params.errorDialogOkButtonFilled = errorDialogOkButtonFilled
    }

    fun setErrorDialogOkButtonFilledTextColor(@ColorInt errorDialogOkButtonFilledTextColor: Int){
        params.errorDialogOkButtonFilledTextColor = errorDialogOkButtonFilledTextColor.toJsonColor()
    }

    fun setErrorDialogOkButtonTitle(title: String) {
        // The title is stored in the errorDialogOkButton field.
        params.errorDialogOkButton = title
    }

    fun setErrorDialogTitle(title: String) {
        params.errorDialogTitle = title
    }

    fun setFinderLineColor(@ColorInt finderLineColor: Int) {
        params.finderLineColor = finderLineColor.toJsonColor()
    }

    // Converts the width from pixels to density-independent units; stays null without a context.
    fun setFinderLineWidth(finderLineWidth: Int) {
        // With an xdpi of 320 the factor is 320 / 160 = 2, so a width of 7 px gives 3.5, which
        // roundToInt makes 4 and stores as 4.0; the stored value is always a whole number, and the
        // horizontal xdpi is used rather than the density scale.
        params.finderLineWidth = (AppContextHolder.getAppContext()?.let { ctx ->
            ctx.resources.displayMetrics.xdpi.let { xdpi ->
                finderLineWidth / (xdpi / DisplayMetrics.DENSITY_DEFAULT) }?.roundToInt()?.toDouble()})
    }

    fun setOrientationLockMode(cameraOrientationMode: CameraOrientationMode) {
        params.orientationLockMode = cameraOrientationMode.toJson()
    }

    fun setRecognizePatientInfo(recognizePatientInfo: Boolean) {
        params.recognizePatientInfo = recognizePatientInfo
    }

    fun setReturnCroppedDocumentImage(returnCroppedDocumentImage: Boolean) {
        params.returnCroppedDocumentImage = returnCroppedDocumentImage
    }

    fun setShowFinderOverlay(showFinderOverlay: Boolean) {
        params.showFinderOverlay = showFinderOverlay
    }

    fun setTopBarBackgroundColor(@ColorInt topBarBackgroundColor: Int) {
        params.topBarBackgroundColor = topBarBackgroundColor.toJsonColor()
    }

    fun setTopBarButtonsColor(@ColorInt topBarButtonsColor: Int) {
        // The single color given here goes to the active-buttons field; the inactive color has its
        // own setter below.
        params.topBarButtonsActiveColor = topBarButtonsColor.toJsonColor()
    }

    fun setTopBarButtonsInactiveColor(@ColorInt topBarButtonsInactiveColor: Int) {
        params.topBarButtonsInactiveColor = topBarButtonsInactiveColor.toJsonColor()
    }

    fun setTouchToFocusEnabled(touchToFocusEnabled: Boolean) {
        params.touchToFocusEnabled = touchToFocusEnabled
    }

    fun setUseButtonsAllCaps(useButtonsAllCaps: Boolean) {
        params.useButtonsAllCaps = useButtonsAllCaps
    }

    fun setUserGuidanceBackgroundColor(@ColorInt userGuidanceBackgroundColor: Int) {
        params.userGuidanceBackgroundColor = userGuidanceBackgroundColor.toJsonColor()
    }

    fun setUserGuidanceStrings(dontTakeItBadlyStrings: String? = null,
                               holdStillStrings: String? = null,
                               patientInfoInvalidStrings: String? = null,
                               pressCameraButtonStrings: String? = null,

    ) {
        // Replaces the whole guidance-strings object rather than merging into it, so any argument
        // left out becomes null there; the third and sixth positions are always passed null from
        // here.
        params.userGuidanceStrings = (JsonMedicalCertificateUserGuidanceStrings(
            dontTakeItBadlyStrings,
            holdStillStrings,
            null,
            patientInfoInvalidStrings,
            pressCameraButtonStrings,
            null,
        ))
    }

    fun setUserGuidanceTextColor(@ColorInt userGuidanceTextColor: Int) {
        params.userGuidanceTextColor = userGuidanceTextColor.toJsonColor()
    }


    companion object {
        /**
         * Both loadParams and fromJson read their defaults from this asset, so each call rereads
         * and reparses it.
         */
        private const val assetFileJson = "MedicalCertificateScreen.json"

        /**
         * Parses the asset into a generic map and then turns that map back into a JSON tree before
         * typing it, the same conversion path that fromJson takes after merging.
         */
        private fun loadParams(): MedicalCertificateRecognizerJsonConfiguration {
            return AppContextHolder.getAppContext().let { context ->
                val gson = GsonHelper.prepareGson()
                // use closes the asset reader once the block ends, including when parsing throws.
                AssetJsonReader.open(context, assetFileJson).use { jsonReader ->
                    val json = jsonReader.readText()
                    val jsonMap: Map<String, Any?> = gson.fromJson(json, object: TypeToken<Map<String, Any?>>() {}.type)
                    gson.fromJson(gson.toJsonTree(jsonMap), MedicalCertificateRecognizerJsonConfiguration::class.java)
                }
            }
        }

        /**
         * The asset and the input are both parsed as maps so they can be merged key by key before
         * conversion, and keys absent from the input keep their asset values.
         */
        fun fromJson(input: String): MedicalCertificateRecognizerConfiguration {
            val gson = GsonHelper.prepareGson()
            return MedicalCertificateRecognizerConfiguration(AssetJsonReader.open(AppContextHolder.getAppContext(), assetFileJson).use {
                val defaultJson: Map<String, Any?> = gson.fromJson(it.readText(), object: TypeToken<Map<String, Any?>>() {}.type)
                val overrideJson: Map<String, Any> = gson.fromJson(input, object: TypeToken<Map<String, Any>>() {}.type)
                // Values from the given JSON replace those of the bundled default configuration.
                AssetJsonReader.merge(overrideJson, defaultJson)
                // defaultJson is the map that gets converted after the merge, so its tree carries
                // the overriding values from the input.
                val newJson: JsonElement = gson.toJsonTree(defaultJson)
                gson.fromJson(newJson, MedicalCertificateRecognizerJsonConfiguration::class.java)
            })
        }
    }
}
