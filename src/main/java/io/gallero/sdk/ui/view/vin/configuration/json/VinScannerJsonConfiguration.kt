/*
 * Holds a VIN scanner configuration as nullable properties and carries it across an Android
 * Parcel. writeToParcel writes every property in a fixed order, and Creator.createFromParcel reads
 * them back in exactly that order, so the two lists must be edited together. Nullable numbers,
 * booleans and enums are preceded by an int presence flag, while strings and the parcelable colour
 * and aspect-ratio values rely on Parcel's own null encoding. Enums travel as their constant
 * names. The static CREATOR field hands a Creator instance to the Parcelable machinery.
 */
package io.gallero.sdk.ui.view.vin.configuration.json

import android.os.Parcel
import android.os.Parcelable
import io.gallero.sdk.ui.configuration.json.JsonAspectRatio
import io.gallero.sdk.ui.configuration.json.JsonCameraModule
import io.gallero.sdk.ui.configuration.json.JsonCameraPreviewMode
import io.gallero.sdk.ui.configuration.json.JsonColor
import io.gallero.sdk.ui.configuration.json.JsonOrientationLockMode

/**
 * Every property defaults to null, so an empty constructor call gives a configuration with nothing
 * set, and each null survives a parcel round trip as null.
 */
data class VinScannerJsonConfiguration(
    var version: String? = null,
    var screen: String? = null,
    var cameraModule: JsonCameraModule? = null,
    var cameraOverlayColor: JsonColor? = null,
    var cancelButtonTitle: String? = null,
    var enableCameraButtonTitle: String? = null,
    var enableCameraExplanationText: String? = null,
    var finderLineColor: JsonColor? = null,
    var finderLineWidth: Double? = null,
    var finderTextHintColor: JsonColor? = null,
    var flashEnabled: Boolean? = null,
    var orientationLockMode: JsonOrientationLockMode? = null,
    var topBarBackgroundColor: JsonColor? = null,
    var topBarButtonsActiveColor: JsonColor? = null,
    var topBarButtonsInactiveColor: JsonColor? = null,
    var minimumNumberOfRequiredFramesWithEqualRecognitionResult: Int? = null,
    var maximumNumberOfAccumulatedFrames: Int? = null,
    var ocrResolutionLimit: Long? = null,
    var useButtonsAllCaps: Boolean? = null,
    var replaceCancelButtonWithIcon: Boolean? = null,
    var cameraPreviewMode: JsonCameraPreviewMode? = null,
    var touchToFocusEnabled: Boolean? = null,
    var aspectRatio: JsonAspectRatio? = null,
    var guidanceText: String? = null,
    var significantShakeDelay: Long? = null,
) : Parcelable {

    /**
     * The write order here is the wire format. A nullable Boolean is written as one or two ints:
     * flashEnabled = true writes 1, 1; false writes 1, 0; null writes only 0, and the reader then
     * skips the value read.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(version)
        out.writeString(screen)
        // Enums are written as a presence flag followed by name. The reader turns the name back
        // with valueOf, which throws IllegalArgumentException if the reading side's enum has no
        // constant of that name.
        if (cameraModule == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(cameraModule!!.name)
        }
        // writeParcelable accepts null and records it, and readParcelable then returns null, so
        // colour properties need no separate flag.
        out.writeParcelable(cameraOverlayColor, flags)
        out.writeString(cancelButtonTitle)
        out.writeString(enableCameraButtonTitle)
        out.writeString(enableCameraExplanationText)
        out.writeParcelable(finderLineColor, flags)
        // A present Double costs a flag int plus the double itself; reading must consume both in
        // that order or every later property shifts.
        if (finderLineWidth == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(finderLineWidth!!)
        }
        out.writeParcelable(finderTextHintColor, flags)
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
        if (minimumNumberOfRequiredFramesWithEqualRecognitionResult == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(minimumNumberOfRequiredFramesWithEqualRecognitionResult!!)
        }
        if (maximumNumberOfAccumulatedFrames == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(maximumNumberOfAccumulatedFrames!!)
        }
        // A present Long is written as flag 1 followed by the long; null writes only 0.
        if (ocrResolutionLimit == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(ocrResolutionLimit!!)
        }
        if (useButtonsAllCaps == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (useButtonsAllCaps!!) 1 else 0)
        }
        if (replaceCancelButtonWithIcon == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (replaceCancelButtonWithIcon!!) 1 else 0)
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
        // The aspect ratio goes through the same null-aware parcelable path as the colours.
        out.writeParcelable(aspectRatio, flags)
        out.writeString(guidanceText)
        // This is the last value written, so it must also be the last one read in
        // createFromParcel.
        if (significantShakeDelay == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(significantShakeDelay!!)
        }
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents() = 0

    /**
     * Kotlin evaluates named arguments in the order they appear at the call site, so the reads
     * happen in this listing order, not the constructor's order. Reordering these lines would
     * desynchronise them from writeToParcel.
     */
    class Creator : Parcelable.Creator<VinScannerJsonConfiguration> {

        override fun createFromParcel(parcel: Parcel) =
            VinScannerJsonConfiguration(
                version = parcel.readString(),
                screen = parcel.readString(),
                cameraModule = if (parcel.readInt() == 0) {
                    null
                } else {
                    // The !! relies on writeToParcel always writing a non-null name after a flag
                    // of 1.
                    JsonCameraModule.valueOf(parcel.readString()!!)
                },
                cameraOverlayColor = parcel.readParcelable(VinScannerJsonConfiguration::class.java.classLoader),
                cancelButtonTitle = parcel.readString(),
                enableCameraButtonTitle = parcel.readString(),
                enableCameraExplanationText = parcel.readString(),
                finderLineColor = parcel.readParcelable(VinScannerJsonConfiguration::class.java.classLoader),
                finderLineWidth = if (parcel.readInt() == 0) null else parcel.readDouble(),
                finderTextHintColor = parcel.readParcelable(VinScannerJsonConfiguration::class.java.classLoader),
                flashEnabled = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                orientationLockMode = if (parcel.readInt() == 0) {
                    null
                } else {
                    JsonOrientationLockMode.valueOf(
                        parcel.readString()!!
                    )
                },
                topBarBackgroundColor = parcel.readParcelable(VinScannerJsonConfiguration::class.java.classLoader),
                topBarButtonsActiveColor = parcel.readParcelable(VinScannerJsonConfiguration::class.java.classLoader),
                topBarButtonsInactiveColor = parcel.readParcelable(VinScannerJsonConfiguration::class.java.classLoader),
                minimumNumberOfRequiredFramesWithEqualRecognitionResult = if (parcel.readInt() == 0) null else parcel.readInt(),
                maximumNumberOfAccumulatedFrames = if (parcel.readInt() == 0) null else parcel.readInt(),
                ocrResolutionLimit = if (parcel.readInt() == 0) null else parcel.readLong(),
                useButtonsAllCaps = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                replaceCancelButtonWithIcon = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                cameraPreviewMode = if (parcel.readInt() == 0) {
                    null
                } else {
                    JsonCameraPreviewMode
                        .valueOf(
                            parcel.readString()!!
                        )
                },
                touchToFocusEnabled = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                aspectRatio = parcel.readParcelable(VinScannerJsonConfiguration::class.java.classLoader),
                guidanceText = parcel.readString(),
                significantShakeDelay = if (parcel.readInt() == 0) null else parcel.readLong(),
            )

        /**
         * Returns an array of nulls of the requested size, as Parcelable.Creator requires.
         */
        override fun newArray(size: Int): Array<VinScannerJsonConfiguration?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VinScannerJsonConfiguration> = Creator()
    }
}
