/*
 * Holds the text data scanner screen settings and moves them through an Android Parcel. Every
 * field is nullable, so a value that was never set stays null after a round trip. writeToParcel
 * writes the fields in declaration order. Creator.createFromParcel reads them back in that same
 * order and passes them by position to the constructor, so all three sequences must stay aligned.
 * The companion's CREATOR is what the framework looks up to rebuild an instance.
 */
package io.gallero.sdk.ui.view.generictext.configuration.json

import android.os.Parcel
import android.os.Parcelable
import io.gallero.sdk.ui.configuration.json.JsonCameraModule
import io.gallero.sdk.ui.configuration.json.JsonCameraPreviewMode
import io.gallero.sdk.ui.configuration.json.JsonColor
import io.gallero.sdk.ui.configuration.json.JsonOrientationLockMode

/**
 * Constructor parameter order matters: createFromParcel fills it positionally, so inserting or
 * moving a property means changing both parcel methods at the same spot.
 */
data class TextDataScannerJsonConfiguration(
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
    var wordBoxHighlightColor: JsonColor? = null,
    var wordBoxHighlightEnabled: Boolean? = null,
    var minimumNumberOfRequiredFramesWithEqualRecognitionResult: Int? = null,
    var maximumNumberOfAccumulatedFrames: Int? = null,
    var ocrResolutionLimit: Long? = null,
    var useButtonsAllCaps: Boolean? = null,
    var replaceCancelButtonWithIcon: Boolean? = null,
    var cameraPreviewMode: JsonCameraPreviewMode? = null,
    var touchToFocusEnabled: Boolean? = null,
    var textDataScannerStep: JsonTextDataScannerStep? = null
) : Parcelable {

    /**
     * Returns 0 because no field carries a file descriptor.
     */
    override fun describeContents(): Int = 0
    /**
     * Enums, numbers, Booleans and the nested step get an int presence flag, 0 for null and 1
     * followed by the value. Strings and colors need no flag because writeString and
     * writeParcelable already encode null.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(version)
        out.writeString(screen)
        // Enums are stored by constant name and restored with valueOf, so renaming a constant
        // breaks parcels written under the old name.
        if (cameraModule == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(cameraModule!!.name)
        }
        out.writeParcelable(cameraOverlayColor, flags)
        out.writeString(cancelButtonTitle)
        out.writeString(enableCameraButtonTitle)
        out.writeString(enableCameraExplanationText)
        out.writeParcelable(finderLineColor, flags)
        // For example, a width of 2.5 writes int 1 then double 2.5, while null writes only int 0.
        if (finderLineWidth == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(finderLineWidth!!)
        }
        out.writeParcelable(finderTextHintColor, flags)
        // Booleans take two ints when present: false writes 1 then 0, true writes 1 then 1, and
        // null writes a single 0.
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
        out.writeParcelable(wordBoxHighlightColor, flags)
        if (wordBoxHighlightEnabled == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (wordBoxHighlightEnabled!!) 1 else 0)
        }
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
        // The limit is a Long, so it is written with writeLong, and the reader must use readLong
        // to keep the byte offsets in step.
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
        // The step writes its own fields inline with no class name. The reader must therefore call
        // JsonTextDataScannerStep.CREATOR directly rather than readParcelable.
        if (textDataScannerStep == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            textDataScannerStep!!.writeToParcel(out, flags)
        }
    }

    /**
     * Reads the exact sequence writeToParcel produced. Each presence flag is read first, and the
     * value is read only when the flag is nonzero.
     */
    class Creator : Parcelable.Creator<TextDataScannerJsonConfiguration> {
        /**
         * Arguments are evaluated left to right, which is what keeps the reads in write order. The
         * !! after readString on enum fields throws if a flag of 1 is not followed by a name.
         */
        override fun createFromParcel(parcel: Parcel): TextDataScannerJsonConfiguration {
            return TextDataScannerJsonConfiguration(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else JsonCameraModule.valueOf(parcel.readString()!!),
                parcel.readParcelable(TextDataScannerJsonConfiguration::class.java.classLoader),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable(TextDataScannerJsonConfiguration::class.java.classLoader),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readParcelable(TextDataScannerJsonConfiguration::class.java.classLoader),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else JsonOrientationLockMode.valueOf(parcel.readString()!!),
                parcel.readParcelable(TextDataScannerJsonConfiguration::class.java.classLoader),
                parcel.readParcelable(TextDataScannerJsonConfiguration::class.java.classLoader),
                parcel.readParcelable(TextDataScannerJsonConfiguration::class.java.classLoader),
                parcel.readParcelable(TextDataScannerJsonConfiguration::class.java.classLoader),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else JsonCameraPreviewMode.valueOf(parcel.readString()!!),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else JsonTextDataScannerStep.CREATOR.createFromParcel(
                    parcel
                )
            )
        }

        /**
         * Supplies an array of nulls that the framework fills when it unparcels typed arrays.
         */
        override fun newArray(size: Int): Array<TextDataScannerJsonConfiguration?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TextDataScannerJsonConfiguration> = Creator()
    }
}
