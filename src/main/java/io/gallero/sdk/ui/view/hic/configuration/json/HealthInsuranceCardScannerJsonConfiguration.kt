/*
 * Holds the nullable settings of a health insurance card scanner screen, such as texts, colors,
 * camera options and flags, and makes them Parcelable so they can be passed through an Android
 * Parcel. writeToParcel writes every property in one fixed order, and Creator.createFromParcel
 * reads them back in that same order, passing each value to the constructor by position. CREATOR
 * in the companion object exposes the Creator to the Parcel machinery. Any property that is added,
 * removed or reordered must change in both methods at the same position, or each later value is
 * read from the wrong bytes.
 */
package io.gallero.sdk.ui.view.hic.configuration.json

import android.os.Parcel
import android.os.Parcelable

import io.gallero.sdk.ui.configuration.json.JsonCameraModule
import io.gallero.sdk.ui.configuration.json.JsonCameraPreviewMode
import io.gallero.sdk.ui.configuration.json.JsonColor
import io.gallero.sdk.ui.configuration.json.JsonOrientationLockMode

/** JSON configuration of the health insurance card scanner. */
data class HealthInsuranceCardScannerJsonConfiguration(
    var version: String? = null,
    var screen: String? = null,
    var cameraModule: JsonCameraModule? = null,
    var cameraOverlayColor: JsonColor? = null,
    var cancelButtonTitle: String? = null,
    var detectionStatusFailedDetectionText: String? = null,
    var detectionStatusFailedValidationText: String? = null,
    var detectionStatusSuccessText: String? = null,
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
    var useButtonsAllCaps: Boolean? = null,
    var replaceCancelButtonWithIcon: Boolean? = null,
    var cameraPreviewMode: JsonCameraPreviewMode? = null,
    var touchToFocusEnabled: Boolean? = null
) : Parcelable {

    // Nullable values are written as a presence flag (0 or 1) followed by the value
    @Suppress("ComplexMethod")
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Plain strings need no presence flag because Parcel.writeString accepts null and
        // readString returns it.
        parcel.writeString(version)
        parcel.writeString(screen)
        // The property is copied into a local val because a mutable var property cannot be
        // smart-cast to non-null after the null check.
        val cameraModule = this.cameraModule
        if (cameraModule == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Enums travel by constant name, so renaming a constant in JsonCameraModule breaks
            // parcels written under the old name when they are read back through valueOf.
            parcel.writeString(cameraModule.name)
        }
        // Color values are written as nested Parcelables; writeParcelable records null itself, so
        // no separate flag is needed here.
        parcel.writeParcelable(cameraOverlayColor, flags)
        parcel.writeString(cancelButtonTitle)
        parcel.writeString(detectionStatusFailedDetectionText)
        parcel.writeString(detectionStatusFailedValidationText)
        parcel.writeString(detectionStatusSuccessText)
        parcel.writeString(enableCameraButtonTitle)
        parcel.writeString(enableCameraExplanationText)
        parcel.writeParcelable(finderLineColor, flags)
        val finderLineWidth = this.finderLineWidth
        if (finderLineWidth == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // For example, a width of 2.5 writes int 1 and then double 2.5, while null writes only
            // int 0.
            parcel.writeDouble(finderLineWidth)
        }
        parcel.writeString(finderTextHint)
        parcel.writeParcelable(finderTextHintColor, flags)
        val flashEnabled = this.flashEnabled
        if (flashEnabled == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // A Boolean takes two ints: true gives 1,1, false gives 1,0 and null gives a single 0.
            parcel.writeInt(if (flashEnabled) 1 else 0)
        }
        val orientationLockMode = this.orientationLockMode
        if (orientationLockMode == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(orientationLockMode.name)
        }
        parcel.writeParcelable(topBarBackgroundColor, flags)
        parcel.writeParcelable(topBarButtonsActiveColor, flags)
        parcel.writeParcelable(topBarButtonsInactiveColor, flags)
        val useButtonsAllCaps = this.useButtonsAllCaps
        if (useButtonsAllCaps == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (useButtonsAllCaps) 1 else 0)
        }
        val replaceCancelButtonWithIcon = this.replaceCancelButtonWithIcon
        if (replaceCancelButtonWithIcon == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (replaceCancelButtonWithIcon) 1 else 0)
        }
        val cameraPreviewMode = this.cameraPreviewMode
        if (cameraPreviewMode == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(cameraPreviewMode.name)
        }
        // This is the last value written; its position must stay last in createFromParcel too.
        val touchToFocusEnabled = this.touchToFocusEnabled
        if (touchToFocusEnabled == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (touchToFocusEnabled) 1 else 0)
        }
    }

    /**
     * Zero states that the parcel carries no file descriptors.
     */
    @Suppress("ComplexMethod")
    override fun describeContents() = 0

    /**
     * Rebuilds the configuration from a Parcel filled by writeToParcel and creates typed arrays
     * for the Parcelable framework.
     */
    class Creator : Parcelable.Creator<HealthInsuranceCardScannerJsonConfiguration> {
        /**
         * Returns slots that are all null; the framework fills them afterwards.
         */
        override fun newArray(size: Int): Array<HealthInsuranceCardScannerJsonConfiguration?> =
            arrayOfNulls(size)

        /**
         * Each argument consumes bytes in the exact order writeToParcel produced them. A flag of 0
         * yields null without reading a value. Otherwise the value follows: an enum name is read
         * and converted with valueOf, which throws if the name is not a constant of the enum; a
         * Boolean is true for any nonzero int. Nested colors are read with this class's class
         * loader so their concrete Parcelable classes can be found.
         */
        @Suppress("StringLiteralDuplication", "ComplexMethod", "LongMethod")
        override fun createFromParcel(parcel: Parcel) =
            HealthInsuranceCardScannerJsonConfiguration(
                parcel.readString(), // version
                parcel.readString(), // screen
                if (parcel.readInt() == 0) null else JsonCameraModule.valueOf(parcel.readString()!!), // cameraModule
                parcel.readParcelable(HealthInsuranceCardScannerJsonConfiguration::class.java.classLoader), // cameraOverlayColor
                parcel.readString(), // cancelButtonTitle
                parcel.readString(), // detectionStatusFailedDetectionText
                parcel.readString(), // detectionStatusFailedValidationText
                parcel.readString(), // detectionStatusSuccessText
                parcel.readString(), // enableCameraButtonTitle
                parcel.readString(), // enableCameraExplanationText
                parcel.readParcelable(HealthInsuranceCardScannerJsonConfiguration::class.java.classLoader), // finderLineColor
                if (parcel.readInt() == 0) null else parcel.readDouble(), // finderLineWidth
                parcel.readString(), // finderTextHint
                parcel.readParcelable(HealthInsuranceCardScannerJsonConfiguration::class.java.classLoader), // finderTextHintColor
                if (parcel.readInt() == 0) null else parcel.readInt() != 0, // flashEnabled
                if (parcel.readInt() == 0) null else JsonOrientationLockMode.valueOf(parcel.readString()!!), // orientationLockMode
                parcel.readParcelable(HealthInsuranceCardScannerJsonConfiguration::class.java.classLoader), // topBarBackgroundColor
                parcel.readParcelable(HealthInsuranceCardScannerJsonConfiguration::class.java.classLoader), // topBarButtonsActiveColor
                parcel.readParcelable(HealthInsuranceCardScannerJsonConfiguration::class.java.classLoader), // topBarButtonsInactiveColor
                if (parcel.readInt() == 0) null else parcel.readInt() != 0, // useButtonsAllCaps
                if (parcel.readInt() == 0) null else parcel.readInt() != 0, // replaceCancelButtonWithIcon
                if (parcel.readInt() == 0) null else JsonCameraPreviewMode.valueOf(parcel.readString()!!), // cameraPreviewMode
                if (parcel.readInt() == 0) null else parcel.readInt() != 0 // touchToFocusEnabled
            )
    }

    /**
     * Parcelable requires a static CREATOR field on the class; the companion object supplies it as
     * a single shared Creator instance.
     */
    companion object {
        /**
         * JvmField turns CREATOR into a real static Java field instead of a getter, which is what
         * Android looks up by reflection when it unparcels this class.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<HealthInsuranceCardScannerJsonConfiguration> = Creator()
    }
}
