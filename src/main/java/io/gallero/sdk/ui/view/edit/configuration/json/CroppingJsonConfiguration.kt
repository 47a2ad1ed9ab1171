/*
 * Holds a set of optional settings (titles, colors, visibility flags, an orientation lock mode, a
 * line width and a nested accessibility configuration) and moves them across Android parcels. Each
 * setting is nullable, so an unset value stays distinct from one that was given. writeToParcel
 * emits the fields in constructor order, and Creator.createFromParcel reads them back in that same
 * order, so the two must always change together. The two getIterator extensions turn a
 * configuration, or its nested accessibility configuration, into the list of parameter enum
 * constants whose fields are non-null.
 */
package io.gallero.sdk.ui.view.edit.configuration.json

import android.os.Parcel
import android.os.Parcelable
import io.gallero.sdk.ui.configuration.json.JsonColor
import io.gallero.sdk.ui.configuration.json.JsonOrientationLockMode

/**
 * As a data class, its equals, hashCode, toString and copy cover all 24 constructor properties.
 * Adding a property means adding it at the matching position in writeToParcel, createFromParcel
 * and getIterator, plus a CroppingParameter constant.
 */
data class CroppingJsonConfiguration (

        var version: String? = null,
        var screen: String? = null,
        var cancelButtonTitle: String? = null,
        var hintTitle: String? = null,
        var hintTitleColor: JsonColor? = null,
        var backgroundColor: JsonColor? = null,
        var rotateButtonTitle: String? = null,
        var resetButtonTitle: String? = null,
        var detectButtonTitle: String? = null,
        var doneButtonTitle: String? = null,
        var rotateButtonHidden: Boolean? = null,
        var detectResetButtonHidden: Boolean? = null,
        var orientationLockMode: JsonOrientationLockMode? = null,
        var polygonColor: JsonColor? = null,
        var anchorPointsColor: JsonColor? = null,
        var polygonColorMagnetic: JsonColor? = null,
        var polygonLineWidth: Double? = null,
        var topBarBackgroundColor: JsonColor? = null,
        var topBarButtonsActiveColor: JsonColor? = null,
        var bottomBarBackgroundColor: JsonColor? = null,
        var bottomBarButtonsColor: JsonColor? = null,
        var useButtonsAllCaps: Boolean? = null,
        var swapTopBottomButtons: Boolean? = null,
        var accessibilityConfiguration: JsonCroppingAccessibilityConfiguration? = null

): Parcelable {

    // Nullable values that are not strings or parcelables are preceded by a presence flag (0 = null, 1 = present).
    override fun writeToParcel(out: Parcel, flags: Int) {
        // The write order is the wire format. Each value must sit at the same position as its read
        // in createFromParcel, or every later field is read from the wrong bytes. Strings and
        // parcelables carry their own null marker through the Parcel API, so they need no presence
        // flag.
        out.writeString(version)
        out.writeString(screen)
        out.writeString(cancelButtonTitle)
        out.writeString(hintTitle)
        out.writeParcelable(hintTitleColor, flags)
        out.writeParcelable(backgroundColor, flags)
        out.writeString(rotateButtonTitle)
        out.writeString(resetButtonTitle)
        out.writeString(detectButtonTitle)
        out.writeString(doneButtonTitle)
        // Copied into a local val because a mutable property cannot be smart cast to non-null.
        // false is written as 1, 0 and true as 1, 1, while null is a single 0.
        val rotateButtonHidden = this.rotateButtonHidden
        if (rotateButtonHidden == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (rotateButtonHidden) 1 else 0)
        }
        val detectResetButtonHidden = this.detectResetButtonHidden
        if (detectResetButtonHidden == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (detectResetButtonHidden) 1 else 0)
        }
        val orientationLockMode = this.orientationLockMode
        if (orientationLockMode == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // Stored by constant name and restored with valueOf, so renaming a
            // JsonOrientationLockMode constant makes older parcels throw IllegalArgumentException
            // on read.
            out.writeString(orientationLockMode.name)
        }
        out.writeParcelable(polygonColor, flags)
        out.writeParcelable(anchorPointsColor, flags)
        out.writeParcelable(polygonColorMagnetic, flags)
        val polygonLineWidth = this.polygonLineWidth
        if (polygonLineWidth == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // For example, 2.5 is written as the flag 1 followed by the double 2.5; null is just
            // 0, with no double after it.
            out.writeDouble(polygonLineWidth)
        }
        out.writeParcelable(topBarBackgroundColor, flags)
        out.writeParcelable(topBarButtonsActiveColor, flags)
        out.writeParcelable(bottomBarBackgroundColor, flags)
        out.writeParcelable(bottomBarButtonsColor, flags)
        val useButtonsAllCaps = this.useButtonsAllCaps
        if (useButtonsAllCaps == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (useButtonsAllCaps) 1 else 0)
        }
        val swapTopBottomButtons = this.swapTopBottomButtons
        if (swapTopBottomButtons == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (swapTopBottomButtons) 1 else 0)
        }
        val accessibilityConfiguration = this.accessibilityConfiguration
        if (accessibilityConfiguration == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // Written inline, without the class header that writeParcelable adds. That is why the
            // reading side calls JsonCroppingAccessibilityConfiguration.CREATOR.createFromParcel
            // directly rather than readParcelable.
            accessibilityConfiguration.writeToParcel(out, flags)
        }
    }

    /**
     * Reports no special contents; the flags passed to writeToParcel are only forwarded to nested
     * parcelables.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Rebuilds a configuration from a parcel and reaches the Android framework through the CREATOR
     * field below.
     */
    class Creator : Parcelable.Creator<CroppingJsonConfiguration> {

        /**
         * Arguments are read by position, in exactly the order writeToParcel wrote them. In each
         * flagged read, the condition's readInt consumes the presence flag before any value is
         * read. The !! on the orientation name runs only when the flag was 1, and writeToParcel
         * always writes a name after a 1. Parcelables are resolved with this class's class loader.
         */
        override fun createFromParcel(parcel: Parcel): CroppingJsonConfiguration {
            return CroppingJsonConfiguration(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readParcelable(CroppingJsonConfiguration::class.java.classLoader),
                    parcel.readParcelable(CroppingJsonConfiguration::class.java.classLoader),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else JsonOrientationLockMode.valueOf(parcel.readString()!!),
                    parcel.readParcelable(CroppingJsonConfiguration::class.java.classLoader),
                    parcel.readParcelable(CroppingJsonConfiguration::class.java.classLoader),
                    parcel.readParcelable(CroppingJsonConfiguration::class.java.classLoader),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    parcel.readParcelable(CroppingJsonConfiguration::class.java.classLoader),
                    parcel.readParcelable(CroppingJsonConfiguration::class.java.classLoader),
                    parcel.readParcelable(CroppingJsonConfiguration::class.java.classLoader),
                    parcel.readParcelable(CroppingJsonConfiguration::class.java.classLoader),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() != 0) JsonCroppingAccessibilityConfiguration.CREATOR.createFromParcel(parcel) else null)
        }

        /**
         * Required by Parcelable.Creator for typed arrays; every slot starts as null.
         */
        override fun newArray(size: Int): Array<CroppingJsonConfiguration?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        /**
         * JvmField makes CREATOR a real static field on the class, which is where Android's parcel
         * machinery looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CroppingJsonConfiguration> = Creator()
    }
}

/**
 * Lists the CroppingParameter constant of each non-null property, in declaration order; an
 * all-null configuration gives an empty list. A Boolean set to false still counts as present. For
 * example, with only hintTitle and polygonLineWidth set, the result is [HintTitle,
 * PolygonLineWidth].
 */
fun CroppingJsonConfiguration.getIterator(): List<CroppingParameter> = listOfNotNull(
    version?.let { CroppingParameter.Version },
    screen?.let { CroppingParameter.Screen },
    cancelButtonTitle?.let { CroppingParameter.CancelButtonTitle },
    hintTitle?.let { CroppingParameter.HintTitle },
    hintTitleColor?.let { CroppingParameter.HintTitleColor },
    backgroundColor?.let { CroppingParameter.BackgroundColor },
    rotateButtonTitle?.let { CroppingParameter.RotateButtonTitle },
    resetButtonTitle?.let { CroppingParameter.ResetButtonTitle },
    detectButtonTitle?.let { CroppingParameter.DetectButtonTitle },
    doneButtonTitle?.let { CroppingParameter.DoneButtonTitle },
    rotateButtonHidden?.let { CroppingParameter.RotateButtonHidden },
    detectResetButtonHidden?.let { CroppingParameter.DetectResetButtonHidden },
    orientationLockMode?.let { CroppingParameter.OrientationLockMode },
    polygonColor?.let { CroppingParameter.PolygonColor },
    anchorPointsColor?.let { CroppingParameter.AnchorPointsColor },
    polygonColorMagnetic?.let { CroppingParameter.PolygonColorMagnetic },
    polygonLineWidth?.let { CroppingParameter.PolygonLineWidth },
    topBarBackgroundColor?.let { CroppingParameter.TopBarBackgroundColor },
    topBarButtonsActiveColor?.let { CroppingParameter.TopBarButtonsActiveColor },
    bottomBarBackgroundColor?.let { CroppingParameter.BottomBarBackgroundColor },
    bottomBarButtonsColor?.let { CroppingParameter.BottomBarButtonsColor },
    useButtonsAllCaps?.let { CroppingParameter.UseButtonsAllCaps },
    swapTopBottomButtons?.let { CroppingParameter.SwapTopBottomButtons },
    accessibilityConfiguration?.let { CroppingParameter.AccessibilityConfiguration },
)

/**
 * Does the same for the nested accessibility configuration: one constant per non-null label or
 * hint, in declaration order, and an empty list when all ten are null.
 */
fun JsonCroppingAccessibilityConfiguration.getIterator(): List<CroppingAccessibilityConfigurationParameter> {
    return listOfNotNull(
        cancelButtonAccessibilityLabel?.let { CroppingAccessibilityConfigurationParameter.CancelButtonAccessibilityLabel },
        cancelButtonAccessibilityHint?.let { CroppingAccessibilityConfigurationParameter.CancelButtonAccessibilityHint },
        doneButtonAccessibilityLabel?.let { CroppingAccessibilityConfigurationParameter.DoneButtonAccessibilityLabel },
        doneButtonAccessibilityHint?.let { CroppingAccessibilityConfigurationParameter.DoneButtonAccessibilityHint },
        detectButtonAccessibilityLabel?.let { CroppingAccessibilityConfigurationParameter.DetectButtonAccessibilityLabel },
        detectButtonAccessibilityHint?.let { CroppingAccessibilityConfigurationParameter.DetectButtonAccessibilityHint },
        resetButtonAccessibilityLabel?.let { CroppingAccessibilityConfigurationParameter.ResetButtonAccessibilityLabel },
        resetButtonAccessibilityHint?.let { CroppingAccessibilityConfigurationParameter.ResetButtonAccessibilityHint },
        rotateButtonAccessibilityLabel?.let { CroppingAccessibilityConfigurationParameter.RotateButtonAccessibilityLabel },
        rotateButtonAccessibilityHint?.let { CroppingAccessibilityConfigurationParameter.RotateButtonAccessibilityHint },
    )
}
