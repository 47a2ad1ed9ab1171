/*
 * Holds the license plate scanner settings as nullable fields, where null means the setting was
 * not given, and lets them travel between Android components as a Parcelable. writeToParcel and
 * Creator.createFromParcel must walk the fields in the same order with the same encoding, because
 * the parcel carries no field names; a change to one side needs the matching change on the other.
 * getIterator turns the same object into a list of LicensePlateScannerParameter constants that
 * names only the fields that are set, in declaration order.
 */
package io.gallero.sdk.ui.view.licenseplate.configuration.json

import android.os.Parcel
import android.os.Parcelable
import io.gallero.sdk.ui.configuration.json.JsonCameraModule
import io.gallero.sdk.ui.configuration.json.JsonCameraPreviewMode
import io.gallero.sdk.ui.configuration.json.JsonColor
import io.gallero.sdk.ui.configuration.json.JsonOrientationLockMode

/**
 * Every property is a mutable var defaulting to null, so an empty constructor call gives a
 * configuration with nothing set; as a data class, equals, hashCode and copy cover every
 * constructor property.
 */
data class LicensePlateScannerJsonConfiguration(
    var version: String? = null,
    var screen: String? = null,
    var cameraModule: JsonCameraModule? = null,
    var cameraOverlayColor: JsonColor? = null,
    var cancelButtonTitle: String? = null,
    var enableCameraButtonTitle: String? = null,
    var enableCameraExplanationText: String? = null,
    var finderLineColor: JsonColor? = null,
    var finderLineWidth: Double? = null,
    var finderTextHint: String? = null,
    var finderTextHintColor: JsonColor? = null,
    var flashEnabled: Boolean? = null,
    var orientationLockMode: JsonOrientationLockMode? = null,
    var topBarBackgroundColor: JsonColor? = null,
    var topBarButtonsActiveColor: JsonColor? = null,
    var topBarButtonsInactiveColor: JsonColor? = null,
    var minNumberOfRequiredFramesWithEqualRecognitionResult: Int? = null,
    var maximumNumberOfAccumulatedFrames: Int? = null,
    var useButtonsAllCaps: Boolean? = null,
    var significantShakeDelay: Long? = null,
    var scanStrategy: JsonLicensePlateScanStrategy? = null,
    var confirmationDialogTitle: String? = null,
    var confirmationDialogMessage: String? = null,
    var confirmationDialogConfirmButtonTitle: String? = null,
    var confirmationDialogRetryButtonTitle: String? = null,
    var confirmationDialogAccentColor: JsonColor? = null,
    var confirmationDialogConfirmButtonFilled: Boolean? = null,
    var confirmationDialogConfirmButtonFilledTextColor: JsonColor? = null,
    var replaceCancelButtonWithIcon: Boolean? = null,
    var cameraPreviewMode: JsonCameraPreviewMode? = null,
    var touchToFocusEnabled: Boolean? = null
) : Parcelable {
    // Zero signals that the parcel holds no file descriptors.
    override fun describeContents() = 0

    // Strings go through writeString and colors through writeParcelable, and both record null
    // themselves; every other nullable field first writes an Int presence flag, 0 for null, or 1
    // followed by the value. For example, flashEnabled = false writes 1 then 0, while flashEnabled
    // = null writes a single 0. The flags argument i is passed on to each nested writeParcelable.
    override fun writeToParcel(out: Parcel, i: Int) {
        out.run {
            writeString(version)
            writeString(screen)
            // Enums are stored by constant name and rebuilt by the reader with valueOf, so
            // renaming a constant makes a parcel written with the old name fail with
            // IllegalArgumentException when it is read.
            if (cameraModule == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // Kotlin does not smart-cast a mutable property, so !! is used after the explicit
                // null check above.
                writeString(cameraModule!!.name)
            }
            // The color goes through writeParcelable, which records a null reference itself, so no
            // presence flag precedes it.
            writeParcelable(cameraOverlayColor, i)
            writeString(cancelButtonTitle)
            writeString(enableCameraButtonTitle)
            writeString(enableCameraExplanationText)
            writeParcelable(finderLineColor, i)
            if (finderLineWidth == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeDouble(finderLineWidth!!)
            }
            writeString(finderTextHint)
            writeParcelable(finderTextHintColor, i)
            if (flashEnabled == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // A Boolean is packed as an Int, 1 for true and 0 for false, after its presence
                // flag.
                writeInt(if (flashEnabled!!) 1 else 0)
            }
            if (orientationLockMode == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeString(orientationLockMode!!.name)
            }
            writeParcelable(topBarBackgroundColor, i)
            writeParcelable(topBarButtonsActiveColor, i)
            writeParcelable(topBarButtonsInactiveColor, i)
            if (minNumberOfRequiredFramesWithEqualRecognitionResult == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(minNumberOfRequiredFramesWithEqualRecognitionResult!!)
            }
            if (maximumNumberOfAccumulatedFrames == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(maximumNumberOfAccumulatedFrames!!)
            }
            if (useButtonsAllCaps == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (useButtonsAllCaps!!) 1 else 0)
            }
            // The shake delay is a Long and takes writeLong; writing it with writeInt would shift
            // every field read after it.
            if (significantShakeDelay == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(significantShakeDelay!!)
            }
            if (scanStrategy == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeString(scanStrategy!!.name)
            }
            // The four dialog strings follow in this order, and the reader passes them
            // positionally to the title, message, confirm and retry parameters.
            writeString(confirmationDialogTitle)
            writeString(confirmationDialogMessage)
            writeString(confirmationDialogConfirmButtonTitle)
            writeString(confirmationDialogRetryButtonTitle)
            writeParcelable(confirmationDialogAccentColor, i)
            if (confirmationDialogConfirmButtonFilled == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (confirmationDialogConfirmButtonFilled!!) 1 else 0)
            }
            writeParcelable(confirmationDialogConfirmButtonFilledTextColor, i)
            if (replaceCancelButtonWithIcon == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (replaceCancelButtonWithIcon!!) 1 else 0)
            }
            if (cameraPreviewMode == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeString(cameraPreviewMode!!.name)
            }
            // This is the last field written and the reader's final argument consumes it, so a new
            // field has to be appended after it on both sides.
            if (touchToFocusEnabled == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (touchToFocusEnabled!!) 1 else 0)
            }
        }
    }

    // Rebuilds a configuration from a parcel produced by writeToParcel.
    class Creator : Parcelable.Creator<LicensePlateScannerJsonConfiguration> {
        /**
         * Each constructor argument reads the parcel in turn, and Kotlin evaluates arguments left
         * to right, so the argument order must match both the constructor's parameter order and
         * the write order. For flagged fields, readInt() == 0 yields null; otherwise the value is
         * read next, and for Booleans any nonzero Int becomes true. Colors are read with this
         * class's class loader.
         */
        override fun createFromParcel(parcel: Parcel) = LicensePlateScannerJsonConfiguration(
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else JsonCameraModule.valueOf(parcel.readString()!!),
            parcel.readParcelable(LicensePlateScannerJsonConfiguration::class.java.classLoader),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(LicensePlateScannerJsonConfiguration::class.java.classLoader),
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            parcel.readString(),
            parcel.readParcelable(LicensePlateScannerJsonConfiguration::class.java.classLoader),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else JsonOrientationLockMode.valueOf(parcel.readString()!!),
            parcel.readParcelable(LicensePlateScannerJsonConfiguration::class.java.classLoader),
            parcel.readParcelable(LicensePlateScannerJsonConfiguration::class.java.classLoader),
            parcel.readParcelable(LicensePlateScannerJsonConfiguration::class.java.classLoader),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readLong(),
            if (parcel.readInt() == 0) null else JsonLicensePlateScanStrategy.valueOf(parcel.readString()!!),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(LicensePlateScannerJsonConfiguration::class.java.classLoader),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readParcelable(LicensePlateScannerJsonConfiguration::class.java.classLoader),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else JsonCameraPreviewMode.valueOf(parcel.readString()!!),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0
        )

        /**
         * Returns an array of the requested size filled with nulls, for unparceling typed arrays.
         */
        override fun newArray(size: Int): Array<LicensePlateScannerJsonConfiguration?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LicensePlateScannerJsonConfiguration> = Creator()
    }
}

internal fun LicensePlateScannerJsonConfiguration.getIterator(): List<LicensePlateScannerParameter> {
    return listOf(
        version?.let { LicensePlateScannerParameter.Version },
        screen?.let { LicensePlateScannerParameter.Screen },
        cameraModule?.let { LicensePlateScannerParameter.CameraModule },
        cameraOverlayColor?.let { LicensePlateScannerParameter.CameraOverlayColor },
        cancelButtonTitle?.let { LicensePlateScannerParameter.CancelButtonTitle },
        enableCameraButtonTitle?.let { LicensePlateScannerParameter.EnableCameraButtonTitle },
        enableCameraExplanationText?.let { LicensePlateScannerParameter.EnableCameraExplanationText },
        finderLineColor?.let { LicensePlateScannerParameter.FinderLineColor },
        finderLineWidth?.toDouble()?.let { LicensePlateScannerParameter.FinderLineWidth },
        finderTextHint?.let { LicensePlateScannerParameter.FinderTextHint },
        finderTextHintColor?.let { LicensePlateScannerParameter.FinderTextHintColor },
        flashEnabled?.let { LicensePlateScannerParameter.FlashEnabled },
        orientationLockMode?.let { LicensePlateScannerParameter.OrientationLockMode },
        topBarBackgroundColor?.let { LicensePlateScannerParameter.TopBarBackgroundColor },
        topBarButtonsActiveColor?.let { LicensePlateScannerParameter.TopBarButtonsActiveColor },
        topBarButtonsInactiveColor?.let { LicensePlateScannerParameter.TopBarButtonsInactiveColor },
        minNumberOfRequiredFramesWithEqualRecognitionResult?.toInt()?.let { LicensePlateScannerParameter.MinNumberOfRequiredFramesWithEqualRecognitionResult },
        maximumNumberOfAccumulatedFrames?.toInt()?.let { LicensePlateScannerParameter.MaximumNumberOfAccumulatedFrames },
        useButtonsAllCaps?.let { LicensePlateScannerParameter.UseButtonsAllCaps },
        significantShakeDelay?.toLong()?.let { LicensePlateScannerParameter.SignificantShakeDelay },
        scanStrategy?.let {LicensePlateScannerParameter.ScanStrategy},
        confirmationDialogTitle?.let { LicensePlateScannerParameter.ConfirmationDialogTitle },
        confirmationDialogMessage?.let { LicensePlateScannerParameter.ConfirmationDialogMessage },
        confirmationDialogConfirmButtonTitle?.let { LicensePlateScannerParameter.ConfirmationDialogConfirmButtonTitle },
        confirmationDialogRetryButtonTitle?.let { LicensePlateScannerParameter.ConfirmationDialogRetryButtonTitle },
        confirmationDialogAccentColor?.let { LicensePlateScannerParameter.ConfirmationDialogAccentColor },
        confirmationDialogConfirmButtonFilled?.let { LicensePlateScannerParameter.ConfirmationDialogConfirmButtonFilled },
        confirmationDialogConfirmButtonFilledTextColor?.let { LicensePlateScannerParameter.ConfirmationDialogConfirmButtonFilledTextColor },
        replaceCancelButtonWithIcon?.let { LicensePlateScannerParameter.ReplaceCancelButtonWithIcon },
        cameraPreviewMode?.let { LicensePlateScannerParameter.CameraPreviewMode },
        touchToFocusEnabled?.let { LicensePlateScannerParameter.TouchToFocusEnabled }
    ).filterNotNull()
}
