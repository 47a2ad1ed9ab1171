/*
 * Holds a check recognizer configuration as nullable, mutable fields, where null means the option
 * was not given, and carries it across Android parcels. writeToParcel and CREATOR.createFromParcel
 * share one field-by-field wire format, so both must handle the same fields in the same order; a
 * mismatch shifts every later read. Nullable primitives, enums, lists and the guidance strings are
 * prefixed with an int presence flag, while Parcelable fields rely on writeParcelable's own null
 * handling. The iterator extensions then report which fields are set, as parameter enum constants
 * in declaration order.
 */
package io.gallero.sdk.ui.view.check.configuration.json

import android.os.Parcel
import android.os.Parcelable
import io.gallero.sdk.ui.configuration.json.JsonAspectRatio
import io.gallero.sdk.ui.configuration.json.JsonCameraModule
import io.gallero.sdk.ui.configuration.json.JsonCameraPreviewMode
import io.gallero.sdk.ui.configuration.json.JsonColor
import io.gallero.sdk.ui.configuration.json.JsonOrientationLockMode
import kotlinx.parcelize.parcelableCreator

/**
 * A JSON-variant of a check recognizer configuration
 */
data class CheckRecognizerJsonConfiguration(
        var version: String? = null,
        var screen: String? = null,
        var acceptedCheckStandards: List<JsonCheckStandard>? = null,
        var cameraModule: JsonCameraModule? = null,
        var cameraOverlayColor: JsonColor? = null,
        var cancelButtonTitle: String? = null,
        var captureHighResolutionImage: Boolean? = null,
        var enableCameraButtonTitle: String? = null,
        var enableCameraExplanationText: String? = null,
        var finderAspectRatio: JsonAspectRatio? = null,
        var finderLineColor: JsonColor? = null,
        var finderLineWidth: Double? = null,
        var flashEnabled: Boolean? = null,
        var orientationLockMode: JsonOrientationLockMode? = null,
        var topBarBackgroundColor: JsonColor? = null,
        var topBarButtonsActiveColor: JsonColor? = null,
        var topBarButtonsInactiveColor: JsonColor? = null,
        var userGuidanceBackgroundColor: JsonColor? = null,
        var userGuidanceTextColor: JsonColor? = null,
        var userGuidanceStringValues: JsonCheckUserGuidanceStrings? = null,
        var useButtonsAllCaps: Boolean? = null,
        var cameraPreviewMode: JsonCameraPreviewMode? = null,
        var touchToFocusEnabled: Boolean? = null
) : Parcelable {
    /**
     * No file descriptors are written, so the contents flags are 0.
     */
    override fun describeContents(): Int = 0
    /**
     * Writes fields strictly in constructor order, and createFromParcel reads them back in that
     * same order, so adding, removing or moving a field means changing both methods together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(version)
            writeString(screen)
            // A list is written as flag 1, its size, then each constant's name; for [USA, ISR]
            // that is 1, 2, "USA", "ISR". An empty list writes 1, 0 and comes back as an empty
            // list rather than null, while a null list writes only 0.
            acceptedCheckStandards?.let {
                writeInt(1)
                writeInt(it.size)
                it.forEach {
                    writeString(it.name)
                }
            } ?: writeInt(0)
            // Enums are stored by name, so renaming a constant makes valueOf throw when a parcel
            // holding the old name is read.
            cameraModule?.let {
                writeInt(1)
                writeString(it.name)
            } ?: writeInt(0)
            // Parcelable fields need no presence flag: writeParcelable records null itself, and
            // readParcelable returns null for it.
            writeParcelable(cameraOverlayColor, flags)
            writeString(cancelButtonTitle)
            // A Boolean takes two ints, the presence flag and then 1 for true or 0 for false;
            // false becomes 1, 0 and null becomes just 0.
            captureHighResolutionImage?.let {
                writeInt(1)
                writeInt(if (it) 1 else 0)
            } ?: writeInt(0)
            writeString(enableCameraButtonTitle)
            writeString(enableCameraExplanationText)
            writeParcelable(finderAspectRatio, flags)
            writeParcelable(finderLineColor, flags)
            // The width follows its flag as a raw double, so 2.5 is written as 1 then 2.5.
            finderLineWidth?.let {
                writeInt(1)
                writeDouble(it)
            } ?: writeInt(0)
            flashEnabled?.let {
                writeInt(1)
                writeInt(if (it) 1 else 0)
            } ?: writeInt(0)
            orientationLockMode?.let {
                writeInt(1)
                writeString(it.name)
            } ?: writeInt(0)
            writeParcelable(topBarBackgroundColor, flags)
            writeParcelable(topBarButtonsActiveColor, flags)
            writeParcelable(topBarButtonsInactiveColor, flags)
            writeParcelable(userGuidanceBackgroundColor, flags)
            writeParcelable(userGuidanceTextColor, flags)
            // The guidance strings are written inline through their own writeToParcel with no
            // class name, which is why the reader must call their creator directly instead of
            // readParcelable.
            userGuidanceStringValues?.let {
                writeInt(1)
                it.writeToParcel(dest, flags)
            } ?: writeInt(0)
            useButtonsAllCaps?.let {
                writeInt(1)
                writeInt(if (it) 1 else 0)
            } ?: writeInt(0)
            cameraPreviewMode?.let {
                writeInt(1)
                writeString(it.name)
            } ?: writeInt(0)
            touchToFocusEnabled?.let {
                writeInt(1)
                writeInt(if (it) 1 else 0)
            } ?: writeInt(0)
        }
    }

    /**
     * Named CREATOR so Android finds it through the class's static CREATOR field when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<CheckRecognizerJsonConfiguration> {
        /**
         * Reads each field in the order writeToParcel wrote it; every flag read decides whether a
         * value follows, so a skipped or extra read would misalign all later fields.
         */
        override fun createFromParcel(parcel: Parcel): CheckRecognizerJsonConfiguration {
            with(parcel) {
                val version = readString()
                val screen = readString()
                // The list is presized to the written count, and a count of 0 yields an empty
                // list.
                val acceptedCheckStandards = if (readInt() == 0) null else {
                    val count = readInt()
                    ArrayList<JsonCheckStandard>(count).apply {
                        for (i in 0 until count) {
                            // readString()!! and valueOf throw if the parcel holds null or a name
                            // that no JsonCheckStandard constant has.
                            add(JsonCheckStandard.valueOf(readString()!!))
                        }
                    }
                }
                val cameraModule = if (readInt() == 0) null else JsonCameraModule.valueOf(readString()!!)
                // The class's own loader is passed so that JsonColor can be resolved when the
                // parcel is read.
                val cameraOverlayColor = readParcelable<JsonColor>(CheckRecognizerJsonConfiguration::class.java.classLoader)
                val cancelButtonTitle = readString()
                // Any nonzero second int reads as true, matching the 1 written for true.
                val captureHighResolutionImage = if (readInt() == 0) null else readInt() != 0
                val enableCameraButtonTitle = readString()
                val enableCameraExplanationText = readString()
                val finderAspectRatio = readParcelable<JsonAspectRatio>(CheckRecognizerJsonConfiguration::class.java.classLoader)
                val finderLineColor = readParcelable<JsonColor>(CheckRecognizerJsonConfiguration::class.java.classLoader)
                val finderLineWidth = if (readInt() == 0) null else readDouble()
                val flashEnabled = if (readInt() == 0) null else readInt() != 0
                val orientationLockMode = if (readInt() == 0) null else JsonOrientationLockMode.valueOf(readString()!!)
                val topBarBackgroundColor = readParcelable<JsonColor>(CheckRecognizerJsonConfiguration::class.java.classLoader)
                val topBarButtonsActiveColor = readParcelable<JsonColor>(CheckRecognizerJsonConfiguration::class.java.classLoader)
                val topBarButtonsInactiveColor = readParcelable<JsonColor>(CheckRecognizerJsonConfiguration::class.java.classLoader)
                val userGuidanceBackgroundColor = readParcelable<JsonColor>(CheckRecognizerJsonConfiguration::class.java.classLoader)
                val userGuidanceTextColor = readParcelable<JsonColor>(CheckRecognizerJsonConfiguration::class.java.classLoader)
                // Mirrors the inline write: the generated creator reads the five strings straight
                // from the current parcel position.
                val userGuidanceStringValues = if (readInt() == 0) null else parcelableCreator<JsonCheckUserGuidanceStrings>().createFromParcel(parcel)
                val useButtonsAllCaps = if (readInt() == 0) null else readInt() != 0
                val cameraPreviewMode = if (readInt() == 0) null else JsonCameraPreviewMode.valueOf(readString()!!)
                val touchToFocusEnabled = if (readInt() == 0) null else readInt() != 0
                // Arguments are positional and follow the constructor's declaration order, which
                // must stay in step with it.
                return CheckRecognizerJsonConfiguration(
                        version,
                        screen,
                        acceptedCheckStandards,
                        cameraModule,
                        cameraOverlayColor,
                        cancelButtonTitle,
                        captureHighResolutionImage,
                        enableCameraButtonTitle,
                        enableCameraExplanationText,
                        finderAspectRatio,
                        finderLineColor,
                        finderLineWidth,
                        flashEnabled,
                        orientationLockMode,
                        topBarBackgroundColor,
                        topBarButtonsActiveColor,
                        topBarButtonsInactiveColor,
                        userGuidanceBackgroundColor,
                        userGuidanceTextColor,
                        userGuidanceStringValues,
                        useButtonsAllCaps,
                        cameraPreviewMode,
                        touchToFocusEnabled
                )
            }
        }

        /**
         * Returns an array of nulls of the requested size, as Parcelable.Creator requires for
         * typed arrays.
         */
        override fun newArray(size: Int): Array<CheckRecognizerJsonConfiguration?> = arrayOfNulls(size)
    }
}

/**
 * Lists which options are set, one constant per non-null field in declaration order, with
 * listOfNotNull dropping the nulls. For a configuration with only screen and flashEnabled set the
 * result is [Screen, FlashEnabled], and with nothing set it is empty. Only presence is reported;
 * the values stay in the fields.
 */
internal val CheckRecognizerJsonConfiguration.iterator: List<CheckRecognizerParameter>
    get() = listOfNotNull(
        if (version != null) CheckRecognizerParameter.Version else null,
        if (screen != null) CheckRecognizerParameter.Screen else null,
        if (acceptedCheckStandards != null) CheckRecognizerParameter.AcceptedCheckStandards else null,
        if (cameraModule != null) CheckRecognizerParameter.CameraModule else null,
        if (cameraOverlayColor != null) CheckRecognizerParameter.CameraOverlayColor else null,
        if (cancelButtonTitle != null) CheckRecognizerParameter.CancelButtonTitle else null,
        if (captureHighResolutionImage != null) CheckRecognizerParameter.CaptureHighResolutionImage else null,
        if (enableCameraButtonTitle != null) CheckRecognizerParameter.EnableCameraButtonTitle else null,
        if (enableCameraExplanationText != null) CheckRecognizerParameter.EnableCameraExplanationText else null,
        if (finderAspectRatio != null) CheckRecognizerParameter.FinderAspectRatio else null,
        if (finderLineColor != null) CheckRecognizerParameter.FinderLineColor else null,
        if (finderLineWidth != null) CheckRecognizerParameter.FinderLineWidth else null,
        if (flashEnabled != null) CheckRecognizerParameter.FlashEnabled else null,
        if (orientationLockMode != null) CheckRecognizerParameter.OrientationLockMode else null,
        if (topBarBackgroundColor != null) CheckRecognizerParameter.TopBarBackgroundColor else null,
        if (topBarButtonsActiveColor != null) CheckRecognizerParameter.TopBarButtonsActiveColor else null,
        if (topBarButtonsInactiveColor != null) CheckRecognizerParameter.TopBarButtonsInactiveColor else null,
        if (userGuidanceBackgroundColor != null) CheckRecognizerParameter.UserGuidanceBackgroundColor else null,
        if (userGuidanceTextColor != null) CheckRecognizerParameter.UserGuidanceTextColor else null,
        if (userGuidanceStringValues != null) CheckRecognizerParameter.UserGuidanceStringValues else null,
        if (useButtonsAllCaps != null) CheckRecognizerParameter.UseButtonsAllCaps else null,
        if (cameraPreviewMode != null) CheckRecognizerParameter.CameraPreviewMode else null,
        if (touchToFocusEnabled != null) CheckRecognizerParameter.TouchToFocusEnabled else null
    )

/**
 * Does the same for the guidance strings: if only scanning and processing are non-null, the result
 * is [Scanning, Processing].
 */
internal val JsonCheckUserGuidanceStrings.iterator: List<CheckUserGuidanceStringsParameter>
    get() = listOfNotNull(
        if (startScanning != null) CheckUserGuidanceStringsParameter.StartScanning else null,
        if (scanning != null) CheckUserGuidanceStringsParameter.Scanning else null,
        if (energySaving != null) CheckUserGuidanceStringsParameter.EnergySaving else null,
        if (capturing != null) CheckUserGuidanceStringsParameter.Capturing else null,
        if (processing != null) CheckUserGuidanceStringsParameter.Processing else null
    )
