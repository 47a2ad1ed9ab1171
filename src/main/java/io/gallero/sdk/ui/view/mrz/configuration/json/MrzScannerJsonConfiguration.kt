/*
 * Holds the MRZ scanner screen settings, where null means a field is not set, and flattens them
 * into an Android Parcel and back. writeToParcel writes the fields in declaration order.
 * Creator.createFromParcel reads them in that same order and passes them by position to the
 * constructor, so the write sequence, the read sequence and the constructor parameter order must
 * stay in step. Enums travel as their constant names and are rebuilt with valueOf, while colors
 * and the aspect ratio are nested Parcelables. The companion's CREATOR is the entry point the
 * framework uses to rebuild instances.
 */
package io.gallero.sdk.ui.view.mrz.configuration.json

import android.os.Parcel
import android.os.Parcelable

import io.gallero.sdk.ui.configuration.json.JsonAspectRatio
import io.gallero.sdk.ui.configuration.json.JsonCameraModule
import io.gallero.sdk.ui.configuration.json.JsonCameraPreviewMode
import io.gallero.sdk.ui.configuration.json.JsonColor
import io.gallero.sdk.ui.configuration.json.JsonOrientationLockMode

/**
 * Every property is a nullable var defaulting to null, so an instance built with no arguments has
 * nothing set. Being a data class, equals, hashCode and copy cover all 22 properties.
 */
data class MrzScannerJsonConfiguration(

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
    var finderAspectRatio: JsonAspectRatio? = null,
    var flashEnabled: Boolean? = null,
    var orientationLockMode: JsonOrientationLockMode? = null,
    var successBeepEnabled: Boolean? = null,

    var topBarBackgroundColor: JsonColor? = null,
    var topBarButtonsActiveColor: JsonColor? = null,
    var topBarButtonsInactiveColor: JsonColor? = null,
    var useButtonsAllCaps: Boolean? = null,
    var replaceCancelButtonWithIcon: Boolean? = null,
    var cameraPreviewMode: JsonCameraPreviewMode? = null,
    var touchToFocusEnabled: Boolean? = null
) : Parcelable {
    /**
     * Zero tells the framework that the parcel carries no file descriptors.
     */
    override fun describeContents() = 0

    // Nullable enums, doubles and booleans are preceded by a presence flag (0 = null, 1 = value follows).
    override fun writeToParcel(out: Parcel, flags: Int) {
        // Plain strings need no presence flag because Parcel.writeString records null itself and
        // readString returns it.
        out.writeString(this.version)
        out.writeString(this.screen)
        if (this.cameraModule == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // Only the constant name is written, and the reader rebuilds it with valueOf. Renaming
            // or removing a constant therefore makes valueOf throw when it reads a name that no
            // longer exists.
            out.writeString(this.cameraModule!!.name)
        }
        // writeParcelable records null on its own, so the nested color needs no presence flag, and
        // readParcelable returns null for it.
        out.writeParcelable(this.cameraOverlayColor, flags)
        out.writeString(this.cancelButtonTitle)
        out.writeString(this.enableCameraButtonTitle)
        out.writeString(this.enableCameraExplanationText)
        out.writeParcelable(this.finderLineColor, flags)
        if (this.finderLineWidth == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // For example, a width of 2.5 writes the int 1 followed by the double 2.5, and a null
            // width writes only 0.
            out.writeDouble(this.finderLineWidth!!)
        }
        out.writeString(this.finderTextHint)
        out.writeParcelable(this.finderTextHintColor, flags)
        out.writeParcelable(this.finderAspectRatio, flags)
        if (this.flashEnabled == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // A set Boolean takes two ints. For example, false writes 1 then 0, and the reader
            // turns this back into false because it tests the second int against zero.
            out.writeInt(if (this.flashEnabled!!) 1 else 0)
        }
        if (this.orientationLockMode == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(this.orientationLockMode!!.name)
        }
        if (this.successBeepEnabled == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (this.successBeepEnabled!!) 1 else 0)
        }
        out.writeParcelable(this.topBarBackgroundColor, flags)
        out.writeParcelable(this.topBarButtonsActiveColor, flags)
        out.writeParcelable(this.topBarButtonsInactiveColor, flags)
        if (this.useButtonsAllCaps == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (this.useButtonsAllCaps!!) 1 else 0)
        }
        if (this.replaceCancelButtonWithIcon == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (this.replaceCancelButtonWithIcon!!) 1 else 0)
        }
        if (this.cameraPreviewMode == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(this.cameraPreviewMode!!.name)
        }
        if (this.touchToFocusEnabled == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (this.touchToFocusEnabled!!) 1 else 0)
        }
    }

    /**
     * Each read below mirrors one write above, in the same position. Adding, removing or
     * reordering a field on only one side shifts every later read and produces wrong values or an
     * exception.
     */
    class Creator : Parcelable.Creator<MrzScannerJsonConfiguration> {
        override fun createFromParcel(parcel: Parcel): MrzScannerJsonConfiguration {
            // The arguments are positional, so their order must also match the constructor
            // parameter list. Reading the presence flag before the value relies on Kotlin
            // evaluating arguments left to right.
            return MrzScannerJsonConfiguration(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else JsonCameraModule.valueOf(parcel.readString()!!),
                parcel.readParcelable(MrzScannerJsonConfiguration::class.java.classLoader),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable(MrzScannerJsonConfiguration::class.java.classLoader),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readString(),
                parcel.readParcelable(MrzScannerJsonConfiguration::class.java.classLoader),
                parcel.readParcelable(MrzScannerJsonConfiguration::class.java.classLoader),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else JsonOrientationLockMode.valueOf(parcel.readString()!!),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readParcelable(MrzScannerJsonConfiguration::class.java.classLoader),
                parcel.readParcelable(MrzScannerJsonConfiguration::class.java.classLoader),
                parcel.readParcelable(MrzScannerJsonConfiguration::class.java.classLoader),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else JsonCameraPreviewMode.valueOf(parcel.readString()!!),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        /**
         * The framework fills the array itself, so every slot starts as null.
         */
        override fun newArray(size: Int): Array<MrzScannerJsonConfiguration?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MrzScannerJsonConfiguration> = Creator()
    }
}
