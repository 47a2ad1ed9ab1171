/*
 * Defines the full set of optional settings for the medical certificate recognition screen and
 * moves them across a Parcel. writeToParcel and CREATOR.createFromParcel form a strict pair.
 * Values are written and read by position in the constructor's field order, so adding, removing or
 * reordering a field must change both in the same way. The getIterator extensions at the end turn
 * a configuration, or its nested guidance strings, into the list of parameter constants whose
 * values are set, in that same order.
 */
package io.gallero.sdk.ui.view.mc.configuration.json

import android.os.Parcel
import android.os.Parcelable
import io.gallero.sdk.ui.configuration.json.JsonCameraModule
import io.gallero.sdk.ui.configuration.json.JsonCameraPreviewMode
import io.gallero.sdk.ui.configuration.json.JsonColor
import io.gallero.sdk.ui.configuration.json.JsonOrientationLockMode

/**
 * JSON-based definition of Medical Certificate Recognition Screen customization.
 * Implements Java Beans pattern, with private fields, a default constructor
 * and public setters.
 *
 * All fields are nullable.
 */
data class MedicalCertificateRecognizerJsonConfiguration(

    var version: String? = null,
    var screen: String? = null,
    var cameraModule: JsonCameraModule? = null,
    var cameraOverlayColor: JsonColor? = null,
    var cancelButtonTitle: String? = null,
    var enableCameraButtonTitle: String? = null,
    var enableCameraExplanationText: String? = null,
    var finderLineColor: JsonColor? = null,
    var finderLineWidth: Double? = null,
    var flashEnabled: Boolean? = null,
    var orientationLockMode: JsonOrientationLockMode? = null,
    var topBarBackgroundColor: JsonColor? = null,
    var topBarButtonsActiveColor: JsonColor? = null,
    var topBarButtonsInactiveColor: JsonColor? = null,
    var useButtonsAllCaps: Boolean? = null,
    var userGuidanceBackgroundColor: JsonColor? = null,
    var userGuidanceTextColor: JsonColor? = null,
    var recognizePatientInfo: Boolean? = null,
    var returnCroppedDocumentImage: Boolean? = null,
    var errorDialogTitle: String? = null,
    var errorDialogAccentColor: JsonColor? = null,
    var errorDialogMessage: String? = null,
    var errorDialogOkButton: String? = null,
    var errorDialogOkButtonFilled: Boolean? = null,
    var errorDialogOkButtonFilledTextColor: JsonColor? = null,
    var showFinderOverlay: Boolean? = null,
    var userGuidanceStrings: JsonMedicalCertificateUserGuidanceStrings? = null,
    var cameraPreviewMode: JsonCameraPreviewMode? = null,
    var touchToFocusEnabled: Boolean? = null

) : Parcelable {

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in declaration order. Strings use writeString and colours use
     * writeParcelable, and both of these record null themselves. Enums, Double, Boolean and the
     * nested guidance strings have no nullable writer, so each first gets an Int presence flag: 0
     * means null and nothing follows, and 1 means the value follows.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(version)
        out.writeString(screen)
        // An enum is sent by its name, and only after flag 1, so the reader can restore it with
        // valueOf.
        if (cameraModule == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(cameraModule!!.name)
        }
        // writeParcelable stores a null colour as its own marker, so colour fields need no
        // separate flag.
        out.writeParcelable(cameraOverlayColor, flags)
        out.writeString(cancelButtonTitle)
        out.writeString(enableCameraButtonTitle)
        out.writeString(enableCameraExplanationText)
        out.writeParcelable(finderLineColor, flags)
        // Example: finderLineWidth = 2.5 writes Int 1 then Double 2.5, while null writes only Int
        // 0.
        if (finderLineWidth == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(finderLineWidth!!)
        }
        // A set Boolean takes two Ints. For example, flashEnabled = false writes 1 then 0 and
        // reads back as false rather than null, because only the first Int is the presence flag.
        if (flashEnabled == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (flashEnabled!!) 1 else 0)
        }
        if (orientationLockMode == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(orientationLockMode!!.name)
        }
        out.writeParcelable(topBarBackgroundColor, flags)
        out.writeParcelable(topBarButtonsActiveColor, flags)
        out.writeParcelable(topBarButtonsInactiveColor, flags)
        if (useButtonsAllCaps == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (useButtonsAllCaps!!) 1 else 0)
        }
        out.writeParcelable(userGuidanceBackgroundColor, flags)
        out.writeParcelable(userGuidanceTextColor, flags)
        if (recognizePatientInfo == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (recognizePatientInfo!!) 1 else 0)
        }
        if (returnCroppedDocumentImage == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (returnCroppedDocumentImage!!) 1 else 0)
        }
        out.writeString(errorDialogTitle)
        out.writeParcelable(errorDialogAccentColor, flags)
        out.writeString(errorDialogMessage)
        out.writeString(errorDialogOkButton)
        if (errorDialogOkButtonFilled == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (errorDialogOkButtonFilled!!) 1 else 0)
        }
        out.writeParcelable(errorDialogOkButtonFilledTextColor, flags)
        if (showFinderOverlay == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (showFinderOverlay!!) 1 else 0)
        }
        // The nested strings are written inline through their own writeToParcel rather than
        // writeParcelable, so no class name is stored. After reading flag 1, the reader must
        // therefore call JsonMedicalCertificateUserGuidanceStrings.CREATOR directly.
        if (userGuidanceStrings == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            userGuidanceStrings!!.writeToParcel(out, flags)
        }
        if (cameraPreviewMode == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(cameraPreviewMode!!.name)
        }
        if (touchToFocusEnabled == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (touchToFocusEnabled!!) 1 else 0)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MedicalCertificateRecognizerJsonConfiguration> = object : Parcelable.Creator<MedicalCertificateRecognizerJsonConfiguration> {
            // Reads values back in exactly the order writeToParcel wrote them, one constructor
            // argument per field. Each `if (readInt() == 0) null else ...` consumes the presence
            // flag before deciding whether to read a value. This class's class loader is passed so
            // the JsonColor parcelables can be resolved. If the two orders drift apart, later
            // reads pick up the wrong values, or valueOf receives a string that is not an enum
            // name and throws.
            override fun createFromParcel(`in`: Parcel): MedicalCertificateRecognizerJsonConfiguration {
                return MedicalCertificateRecognizerJsonConfiguration(
                    `in`.readString(),
                    `in`.readString(),
                    if (`in`.readInt() == 0) null else JsonCameraModule.valueOf(`in`.readString()!!),
                    `in`.readParcelable<JsonColor>(MedicalCertificateRecognizerJsonConfiguration::class.java.classLoader),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readParcelable<JsonColor>(MedicalCertificateRecognizerJsonConfiguration::class.java.classLoader),
                    if (`in`.readInt() == 0) null else `in`.readDouble(),
                    if (`in`.readInt() == 0) null else `in`.readInt() != 0,
                    if (`in`.readInt() == 0) null else JsonOrientationLockMode.valueOf(`in`.readString()!!),
                    `in`.readParcelable<JsonColor>(MedicalCertificateRecognizerJsonConfiguration::class.java.classLoader),
                    `in`.readParcelable<JsonColor>(MedicalCertificateRecognizerJsonConfiguration::class.java.classLoader),
                    `in`.readParcelable<JsonColor>(MedicalCertificateRecognizerJsonConfiguration::class.java.classLoader),
                    if (`in`.readInt() == 0) null else `in`.readInt() != 0,
                    `in`.readParcelable<JsonColor>(MedicalCertificateRecognizerJsonConfiguration::class.java.classLoader),
                    `in`.readParcelable<JsonColor>(MedicalCertificateRecognizerJsonConfiguration::class.java.classLoader),
                    if (`in`.readInt() == 0) null else `in`.readInt() != 0,
                    if (`in`.readInt() == 0) null else `in`.readInt() != 0,
                    `in`.readString(),
                    `in`.readParcelable<JsonColor>(MedicalCertificateRecognizerJsonConfiguration::class.java.classLoader),
                    `in`.readString(),
                    `in`.readString(),
                    if (`in`.readInt() == 0) null else `in`.readInt() != 0,
                    `in`.readParcelable<JsonColor>(MedicalCertificateRecognizerJsonConfiguration::class.java.classLoader),
                    if (`in`.readInt() == 0) null else `in`.readInt() != 0,
                    if (`in`.readInt() == 0) null else JsonMedicalCertificateUserGuidanceStrings.CREATOR.createFromParcel(`in`),
                    if (`in`.readInt() == 0) null else JsonCameraPreviewMode.valueOf(`in`.readString()!!),
                    if (`in`.readInt() == 0) null else `in`.readInt() != 0
                )
            }

            // Supplies the typed, null-filled array the Parcelable framework needs when
            // unparcelling arrays of this type.
            override fun newArray(size: Int): Array<MedicalCertificateRecognizerJsonConfiguration?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/**
 * Builds the list of parameters whose field is non-null. Each `?.let` maps a set field to its
 * constant and a null field to null, which listOfNotNull then drops. The order follows the field
 * order, and a set value of false or 0.0 still counts as present. Example: with only version = "1"
 * and flashEnabled = false the result is [Version, FlashEnabled], and with every field null it is
 * empty.
 */
fun MedicalCertificateRecognizerJsonConfiguration.getIterator(): List<MedicalCertificateRecognizerParameter> {
    return listOfNotNull(
            version?.let { MedicalCertificateRecognizerParameter.Version },
            screen?.let { MedicalCertificateRecognizerParameter.Screen },
            cameraModule?.let { MedicalCertificateRecognizerParameter.CameraModule },
            cameraOverlayColor?.let { MedicalCertificateRecognizerParameter.CameraOverlayColor },
            cancelButtonTitle?.let { MedicalCertificateRecognizerParameter.CancelButtonTitle },
            enableCameraButtonTitle?.let { MedicalCertificateRecognizerParameter.EnableCameraButtonTitle },
            enableCameraExplanationText?.let { MedicalCertificateRecognizerParameter.EnableCameraExplanationText },
            finderLineColor?.let { MedicalCertificateRecognizerParameter.FinderLineColor },
            finderLineWidth?.let { MedicalCertificateRecognizerParameter.FinderLineWidth },
            flashEnabled?.let { MedicalCertificateRecognizerParameter.FlashEnabled },
            orientationLockMode?.let { MedicalCertificateRecognizerParameter.OrientationLockMode },
            topBarBackgroundColor?.let { MedicalCertificateRecognizerParameter.TopBarBackgroundColor },
            topBarButtonsActiveColor?.let { MedicalCertificateRecognizerParameter.TopBarButtonsActiveColor },
            topBarButtonsInactiveColor?.let { MedicalCertificateRecognizerParameter.TopBarButtonsInactiveColor },
            useButtonsAllCaps?.let { MedicalCertificateRecognizerParameter.UseButtonsAllCaps },
            userGuidanceBackgroundColor?.let { MedicalCertificateRecognizerParameter.UserGuidanceBackgroundColor },
            userGuidanceTextColor?.let { MedicalCertificateRecognizerParameter.UserGuidanceTextColor },
            recognizePatientInfo?.let { MedicalCertificateRecognizerParameter.RecognizePatientInfo },
            returnCroppedDocumentImage?.let { MedicalCertificateRecognizerParameter.ReturnCroppedDocumentImage },
            errorDialogTitle?.let { MedicalCertificateRecognizerParameter.ErrorDialogTitle },
            errorDialogAccentColor?.let { MedicalCertificateRecognizerParameter.ErrorDialogAccentColor },
            errorDialogMessage?.let { MedicalCertificateRecognizerParameter.ErrorDialogMessage },
            errorDialogOkButton?.let { MedicalCertificateRecognizerParameter.ErrorDialogOkButton },
            errorDialogOkButtonFilled?.let { MedicalCertificateRecognizerParameter.ErrorDialogOkButtonFilled },
            errorDialogOkButtonFilledTextColor?.let { MedicalCertificateRecognizerParameter.ErrorDialogOkButtonFilledTextColor },
            showFinderOverlay?.let { MedicalCertificateRecognizerParameter.ShowFinderOverlay },
            userGuidanceStrings?.let { MedicalCertificateRecognizerParameter.UserGuidanceStrings },
            cameraPreviewMode?.let { MedicalCertificateRecognizerParameter.CameraPreviewMode },
            touchToFocusEnabled?.let { MedicalCertificateRecognizerParameter.TouchToFocusEnabled }
    )
}

/**
 * Applies the same rule to the six guidance texts: only non-null strings yield a constant, in
 * field order. A guidance object with only paused set gives [Paused].
 */
fun JsonMedicalCertificateUserGuidanceStrings.getIterator(): List<MedicalCertificateUserGuidanceStringsParameter> {
    return listOfNotNull(
            startScanning?.let { MedicalCertificateUserGuidanceStringsParameter.StartScanning },
            scanning?.let { MedicalCertificateUserGuidanceStringsParameter.Scanning },
            energySaving?.let { MedicalCertificateUserGuidanceStringsParameter.EnergySaving },
            capturing?.let { MedicalCertificateUserGuidanceStringsParameter.Capturing },
            processing?.let { MedicalCertificateUserGuidanceStringsParameter.Processing },
            paused?.let { MedicalCertificateUserGuidanceStringsParameter.Paused }
    )
}
