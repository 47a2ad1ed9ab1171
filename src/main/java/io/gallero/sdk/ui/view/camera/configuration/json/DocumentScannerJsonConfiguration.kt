package io.gallero.sdk.ui.view.camera.configuration.json

import android.os.Parcel
import android.os.Parcelable
import io.gallero.sdk.ui.configuration.json.JsonAspectRatio
import io.gallero.sdk.ui.configuration.json.JsonCameraModule
import io.gallero.sdk.ui.configuration.json.JsonCameraPreviewMode
import io.gallero.sdk.ui.configuration.json.JsonCapturePhotoQualityPrioritization
import io.gallero.sdk.ui.configuration.json.JsonColor
import io.gallero.sdk.ui.configuration.json.JsonImageFilterType
import io.gallero.sdk.ui.configuration.json.JsonOrientationLockMode
import io.gallero.sdk.ui.configuration.json.JsonSize

/** Document Scanner configuration. */
data class DocumentScannerJsonConfiguration(
    /** Version of the configuration model format. */
    var version: String? = null,
    var screen: String? = null,
    /** Threshold of how good the angles of the document should look. */
    var acceptedAngleScore: Double? = null,
    /** Threshold of how big the document must be inside the frame. */
    var acceptedSizeScore: Double? = null,
    /** Determines whether the auto snapping toggle button is hidden. */
    var autoSnappingButtonHidden: Boolean? = null,
    /** Title of the auto snapping button. */
    var autoSnappingButtonTitle: String? = null,
    /** Flag whether the auto snapping is enabled. */
    var autoSnappingEnabled: Boolean? = null,
    /** Sensitivity of auto snapping detection. */
    var autoSnappingSensitivity: Double? = null,
    /** Background color of the bottom bar. */
    var bottomBarBackgroundColor: JsonColor? = null,
    /** Buttons color of the bottom bar. */
    var bottomBarButtonsColor: JsonColor? = null,
    /** Sets the used camera module. */
    var cameraModule: JsonCameraModule? = null,
    /** Background color of the camera area. */
    var cameraBackgroundColor: JsonColor? = null,
    /** Sets to fill or fit live camera preview. */
    var cameraPreviewMode: JsonCameraPreviewMode? = null,
    /** Determines whether the "touch to focus" gesture is enabled. */
    var touchToFocusEnabled: Boolean? = null,
    /** Title of the cancel button. */
    var cancelButtonTitle: String? = null,
    /** Sets the default filter for document images. */
    var defaultPageFilter: JsonImageFilterType? = null,
    /** Title of the button which enables the camera on corresponding permissions error view. */
    var enableCameraButtonTitle: String? = null,
    /** Text which explains the corresponding permissions error reason. */
    var enableCameraExplanationText: String? = null,
    /** Determines whether the flash toggle button is hidden. */
    var flashButtonHidden: Boolean? = null,
    /** Title of the flash toggle button. */
    var flashButtonTitle: String? = null,
    /** Flag whether the flash is enabled (switched on). */
    var flashEnabled: Boolean? = null,
    /** Display user guidance on top of the camera view. */
    var forceUserGuidance: Boolean? = null,
    /** Determines whether a bad aspect ratio is ignored. */
    var ignoreBadAspectRatio: Boolean? = null,
    /** Scale of the captured image. */
    var imageScale: Double? = null,
    /** Determines whether the multi page toggle button is hidden. */
    var multiPageButtonHidden: Boolean? = null,
    /** Title of the multi page toggle button. */
    var multiPageButtonTitle: String? = null,
    /** Flag whether the multi page mode is enabled. */
    var multiPageEnabled: Boolean? = null,
    /** Lock mode of the camera orientation. */
    var orientationLockMode: JsonOrientationLockMode? = null,
    /** Title of the page counter button. */
    var pageCounterButtonTitle: String? = null,
    /** Whether quality or capture speed is prioritized. */
    var photoQualityPrioritization: JsonCapturePhotoQualityPrioritization? = null,
    /** Background color of the quad polygon when document is not ready to scan. */
    var polygonBackgroundColor: JsonColor? = null,
    /** Background color of the quad polygon when document is within bounds. */
    var polygonBackgroundColorOK: JsonColor? = null,
    /** Line color of the quad polygon when document is not ready to scan. */
    var polygonColor: JsonColor? = null,
    /** Line color of the quad polygon when document is within bounds. */
    var polygonColorOK: JsonColor? = null,
    /** Line width of the quad polygon. */
    var polygonLineWidth: Double? = null,
    /** Corner radius of the quad polygon. */
    var polygonCornerRadius: Double? = null,
    /** Color of the progress after which the document is captured. */
    var polygonAutoSnapProgressColor: JsonColor? = null,
    /** Line width of the progress circle after which the document is captured. */
    var polygonAutoSnapProgressLineWidth: Double? = null,
    /** Display progress after which the document is captured. */
    var polygonAutoSnapProgressEnabled: Boolean? = null,
    /** List of required aspect ratios. */
    var requiredAspectRatios: List<JsonAspectRatio>? = null,
    /** Inner color of the shutter button when automatic snapping is enabled. */
    var shutterButtonAutoInnerColor: JsonColor? = null,
    /** Outer color of the shutter button when automatic snapping is enabled. */
    var shutterButtonAutoOuterColor: JsonColor? = null,
    /** Inner color of the shutter button when automatic snapping is disabled. */
    var shutterButtonManualInnerColor: JsonColor? = null,
    /** Outer color of the shutter button when automatic snapping is disabled. */
    var shutterButtonManualOuterColor: JsonColor? = null,
    /** Hint text for the bad angles. */
    var textHintBadAngles: String? = null,
    /** Hint text for the bad aspect ratio. */
    var textHintBadAspectRatio: String? = null,
    /** Hint text when no document is detected. */
    var textHintNothingDetected: String? = null,
    /** Hint text when the document is off center in the camera view. */
    var textHintOffCenter: String? = null,
    /** Hint text when document is properly detected and ready to be captured. */
    var textHintOK: String? = null,
    /** Hint text if there's not enough light. */
    var textHintTooDark: String? = null,
    /** Hint text if there's too much noise. */
    var textHintTooNoisy: String? = null,
    /** Hint text if the document is too small in the camera view. */
    var textHintTooSmall: String? = null,
    /** Background color of the top bar. */
    var topBarBackgroundColor: JsonColor? = null,
    /** Active color of the top bar buttons. */
    var topBarButtonsActiveColor: JsonColor? = null,
    /** Inactive color of the top bar buttons. */
    var topBarButtonsInactiveColor: JsonColor? = null,
    /** Background color of the user guidance view. */
    var userGuidanceBackgroundColor: JsonColor? = null,
    /** Text color of the user guidance view. */
    var userGuidanceTextColor: JsonColor? = null,
    /** Font size of the user guidance text. */
    var userGuidanceFontSize: Double? = null,
    /** The largest allowed image size limit. */
    var documentImageSizeLimit: JsonSize? = null,
    /** Determines whether the shutter button is hidden. */
    var shutterButtonHidden: Boolean? = null,
    /** The maximum amount of pages that can be added. */
    var maxNumberOfPages: Int? = null,
    /** Flag whether the buttons should appear in all upper case format. */
    var useButtonsAllCaps: Boolean? = null,
    /** Configuration of the accessibility. */
    var accessibilityConfiguration: JsonDocumentScannerAccessibilityConfiguration? = null,
) : Parcelable {

    // Returns 0 because no property holds a file descriptor, so the parcel needs no special
    // handling flags.
    override fun describeContents(): Int = 0

    // Layout rule for nullable primitives and enums: an Int flag comes first, 0 for null and 1 for
    // present, and the value follows only when the flag is 1. Strings are written directly,
    // because writeString and readString already handle null. Nested Parcelable colors and sizes
    // go through writeParcelable, which records null itself, so they take no flag here.
    override fun writeToParcel(out: Parcel, flags: Int) {
        // The version string leads the parcel, but the reader does not branch on it. Every parcel
        // is still read with the single current field order.
        out.writeString(version)
        out.writeString(screen)

        if (acceptedAngleScore == null) out.writeInt(0) else {
            out.writeInt(1)
            // The !! cannot fail here, because the else branch runs only after the null check on
            // the same var. It is needed because Kotlin cannot smart-cast a mutable property.
            out.writeDouble(acceptedAngleScore!!)
        }

        if (acceptedSizeScore == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeDouble(acceptedSizeScore!!)
        }

        if (autoSnappingButtonHidden == null) out.writeInt(0) else {
            out.writeInt(1)
            // Booleans are stored as Int 1 or 0 after the presence flag. The reader treats any
            // nonzero value as true, so true, false and null all survive a round trip:
            // present-true is 1,1, present-false is 1,0, and null is 0.
            out.writeInt(if (autoSnappingButtonHidden!!) 1 else 0)
        }

        out.writeString(autoSnappingButtonTitle)

        if (autoSnappingEnabled == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(if (autoSnappingEnabled!!) 1 else 0)
        }

        if (autoSnappingSensitivity == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeDouble(autoSnappingSensitivity!!)
        }

        // writeParcelable writes a null marker when the color is null, and readParcelable returns
        // null for it. These fields therefore take no separate presence flag, unlike the primitive
        // ones.
        out.writeParcelable(bottomBarBackgroundColor, flags)
        out.writeParcelable(bottomBarButtonsColor, flags)

        // Enums are stored by name, not by ordinal, so reordering constants does not change the
        // stored data. Renaming or removing a constant makes valueOf throw
        // IllegalArgumentException when a parcel written with the old name is read.
        if (cameraModule == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeString(cameraModule!!.name)
        }

        out.writeParcelable(cameraBackgroundColor, flags)

        if (cameraPreviewMode == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeString(cameraPreviewMode!!.name)
        }

        if (touchToFocusEnabled == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(if (touchToFocusEnabled!!) 1 else 0)
        }

        out.writeString(cancelButtonTitle)

        if (defaultPageFilter == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeString(defaultPageFilter!!.name)
        }

        out.writeString(enableCameraButtonTitle)
        out.writeString(enableCameraExplanationText)

        if (flashButtonHidden == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(if (flashButtonHidden!!) 1 else 0)
        }

        out.writeString(flashButtonTitle)

        if (flashEnabled == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(if (flashEnabled!!) 1 else 0)
        }

        if (forceUserGuidance == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(if (forceUserGuidance!!) 1 else 0)
        }

        if (ignoreBadAspectRatio == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(if (ignoreBadAspectRatio!!) 1 else 0)
        }

        if (imageScale == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeDouble(imageScale!!)
        }

        if (multiPageButtonHidden == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(if (multiPageButtonHidden!!) 1 else 0)
        }

        out.writeString(multiPageButtonTitle)

        if (multiPageEnabled == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(if (multiPageEnabled!!) 1 else 0)
        }

        if (orientationLockMode == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeString(orientationLockMode!!.name)
        }

        out.writeString(pageCounterButtonTitle)

        if (photoQualityPrioritization == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeString(photoQualityPrioritization!!.name)
        }

        // These four polygon colors are read back in this exact order: background, background OK,
        // line, line OK. Swapping two writes would swap the colors without any error being raised.
        out.writeParcelable(polygonBackgroundColor, flags)
        out.writeParcelable(polygonBackgroundColorOK, flags)
        out.writeParcelable(polygonColor, flags)
        out.writeParcelable(polygonColorOK, flags)

        if (polygonLineWidth == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeDouble(polygonLineWidth!!)
        }

        if (polygonCornerRadius == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeDouble(polygonCornerRadius!!)
        }

        out.writeParcelable(polygonAutoSnapProgressColor, flags)

        if (polygonAutoSnapProgressLineWidth == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeDouble(polygonAutoSnapProgressLineWidth!!)
        }

        if (polygonAutoSnapProgressEnabled == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(if (polygonAutoSnapProgressEnabled!!) 1 else 0)
        }

        // A null list is written as the single flag 0. A present list is written as flag 1, then
        // its size, then one parcelable per element. An empty list is therefore written as 1, 0
        // and read back as an empty list rather than null, which keeps the difference between "not
        // set" and "no ratios".
        if (requiredAspectRatios == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(requiredAspectRatios!!.size)

            requiredAspectRatios!!.forEach {
                out.writeParcelable(it, flags)
            }
        }

        out.writeParcelable(shutterButtonAutoInnerColor, flags)
        out.writeParcelable(shutterButtonAutoOuterColor, flags)
        out.writeParcelable(shutterButtonManualInnerColor, flags)
        out.writeParcelable(shutterButtonManualOuterColor, flags)

        // These are eight consecutive nullable strings with no separators. A mismatch in order
        // between writer and reader would silently attach each hint text to the wrong condition.
        out.writeString(textHintBadAngles)
        out.writeString(textHintBadAspectRatio)
        out.writeString(textHintNothingDetected)
        out.writeString(textHintOffCenter)
        out.writeString(textHintOK)
        out.writeString(textHintTooDark)
        out.writeString(textHintTooNoisy)
        out.writeString(textHintTooSmall)

        out.writeParcelable(topBarBackgroundColor, flags)
        out.writeParcelable(topBarButtonsActiveColor, flags)
        out.writeParcelable(topBarButtonsInactiveColor, flags)

        out.writeParcelable(userGuidanceBackgroundColor, flags)
        out.writeParcelable(userGuidanceTextColor, flags)

        if (userGuidanceFontSize == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeDouble(userGuidanceFontSize!!)
        }

        out.writeParcelable(documentImageSizeLimit, flags)

        if (shutterButtonHidden == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(if (shutterButtonHidden!!) 1 else 0)
        }

        if (maxNumberOfPages == null) out.writeInt(0) else {
            out.writeInt(1)
            // maxNumberOfPages gets the same presence flag as the other primitives. Without it,
            // writing 0 for null would make "no value" indistinguishable from an explicit 0, and
            // also from the flag itself.
            out.writeInt(maxNumberOfPages!!)
        }

        if (useButtonsAllCaps == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(if (useButtonsAllCaps!!) 1 else 0)
        }

        // The nested configuration is written with its own writeToParcel rather than
        // writeParcelable, so no class name is stored. The reader must therefore call
        // JsonDocumentScannerAccessibilityConfiguration.CREATOR directly after the flag. It cannot
        // use readParcelable for this field.
        if (accessibilityConfiguration == null) out.writeInt(0) else {
            out.writeInt(1)
            accessibilityConfiguration!!.writeToParcel(out, flags)
        }
    }

    // This is a hand-written Creator, so the layout is fixed entirely by the two methods below and
    // not generated. Any new property with a default value still has to be added to both of them,
    // or it is silently lost on every round trip.
    class Creator : Parcelable.Creator<DocumentScannerJsonConfiguration> {

        /**
         * The suppression covers the cast of the mapped list to List<JsonAspectRatio>.
         * readParcelable returns a nullable type, and the compiler cannot prove that no element is
         * null.
         */
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(source: Parcel): DocumentScannerJsonConfiguration {
            return DocumentScannerJsonConfiguration(
                version = source.readString(),
                screen = source.readString(),
                acceptedAngleScore = if (source.readInt() == 0) null else source.readDouble(),
                acceptedSizeScore = if (source.readInt() == 0) null else source.readDouble(),
                autoSnappingButtonHidden = if (source.readInt() == 0) null else source.readInt() != 0,
                autoSnappingButtonTitle = source.readString(),
                autoSnappingEnabled = if (source.readInt() == 0) null else source.readInt() != 0,
                autoSnappingSensitivity = if (source.readInt() == 0) null else source.readDouble(),
                bottomBarBackgroundColor = source.readParcelable(DocumentScannerJsonConfiguration::class.java.classLoader),
                bottomBarButtonsColor = source.readParcelable(DocumentScannerJsonConfiguration::class.java.classLoader),
                cameraModule = if (source.readInt() == 0) null else JsonCameraModule.valueOf(source.readString()!!),
                cameraBackgroundColor = source.readParcelable(DocumentScannerJsonConfiguration::class.java.classLoader),
                cameraPreviewMode = if (source.readInt() == 0) null else JsonCameraPreviewMode.valueOf(source.readString()!!),
                touchToFocusEnabled = if (source.readInt() == 0) null else source.readInt() != 0,
                cancelButtonTitle = source.readString(),
                defaultPageFilter = if (source.readInt() == 0) null else JsonImageFilterType.valueOf(source.readString()!!),
                enableCameraButtonTitle = source.readString(),
                enableCameraExplanationText = source.readString(),
                flashButtonHidden = if (source.readInt() == 0) null else source.readInt() != 0,
                flashButtonTitle = source.readString(),
                flashEnabled = if (source.readInt() == 0) null else source.readInt() != 0,
                forceUserGuidance = if (source.readInt() == 0) null else source.readInt() != 0,
                ignoreBadAspectRatio = if (source.readInt() == 0) null else source.readInt() != 0,
                imageScale = if (source.readInt() == 0) null else source.readDouble(),
                multiPageButtonHidden = if (source.readInt() == 0) null else source.readInt() != 0,
                multiPageButtonTitle = source.readString(),
                multiPageEnabled = if (source.readInt() == 0) null else source.readInt() != 0,
                orientationLockMode = if (source.readInt() == 0) null else JsonOrientationLockMode.valueOf(source.readString()!!),
                pageCounterButtonTitle = source.readString(),
                photoQualityPrioritization = if (source.readInt() == 0) null else JsonCapturePhotoQualityPrioritization.valueOf(source.readString()!!),
                polygonBackgroundColor = source.readParcelable(DocumentScannerJsonConfiguration::class.java.classLoader),
                polygonBackgroundColorOK = source.readParcelable(DocumentScannerJsonConfiguration::class.java.classLoader),
                polygonColor = source.readParcelable(DocumentScannerJsonConfiguration::class.java.classLoader),
                polygonColorOK = source.readParcelable(DocumentScannerJsonConfiguration::class.java.classLoader),
                polygonLineWidth = if (source.readInt() == 0) null else source.readDouble(),
                polygonCornerRadius = if (source.readInt() == 0) null else source.readDouble(),
                polygonAutoSnapProgressColor = source.readParcelable(DocumentScannerJsonConfiguration::class.java.classLoader),
                polygonAutoSnapProgressLineWidth = if (source.readInt() == 0) null else source.readDouble(),
                polygonAutoSnapProgressEnabled = if (source.readInt() == 0) null else source.readInt() != 0,
                requiredAspectRatios = if (source.readInt() == 0) null else (0 until source.readInt()).map {
                    // One readParcelable call runs per element, matching the count written in
                    // writeToParcel. Each element may come back null if a null entry was written,
                    // which is why the result is only cast, not checked, to List<JsonAspectRatio>.
                    source.readParcelable<JsonAspectRatio>(DocumentScannerJsonConfiguration::class.java.classLoader)
                }.toList() as List<JsonAspectRatio>,
                shutterButtonAutoInnerColor = source.readParcelable(DocumentScannerJsonConfiguration::class.java.classLoader),
                shutterButtonAutoOuterColor = source.readParcelable(DocumentScannerJsonConfiguration::class.java.classLoader),
                shutterButtonManualInnerColor = source.readParcelable(DocumentScannerJsonConfiguration::class.java.classLoader),
                shutterButtonManualOuterColor = source.readParcelable(DocumentScannerJsonConfiguration::class.java.classLoader),
                textHintBadAngles = source.readString(),
                textHintBadAspectRatio = source.readString(),
                textHintNothingDetected = source.readString(),
                textHintOffCenter = source.readString(),
                textHintOK = source.readString(),
                textHintTooDark = source.readString(),
                textHintTooNoisy = source.readString(),
                textHintTooSmall = source.readString(),
                topBarBackgroundColor = source.readParcelable(DocumentScannerJsonConfiguration::class.java.classLoader),
                topBarButtonsActiveColor = source.readParcelable(DocumentScannerJsonConfiguration::class.java.classLoader),
                topBarButtonsInactiveColor = source.readParcelable(DocumentScannerJsonConfiguration::class.java.classLoader),
                userGuidanceBackgroundColor = source.readParcelable(DocumentScannerJsonConfiguration::class.java.classLoader),
                userGuidanceTextColor = source.readParcelable(DocumentScannerJsonConfiguration::class.java.classLoader),
                userGuidanceFontSize = if (source.readInt() == 0) null else source.readDouble(),
                documentImageSizeLimit = source.readParcelable(DocumentScannerJsonConfiguration::class.java.classLoader),
                shutterButtonHidden = if (source.readInt() == 0) null else source.readInt() != 0,
                maxNumberOfPages = if (source.readInt() == 0) null else source.readInt(),
                useButtonsAllCaps = if (source.readInt() == 0) null else source.readInt() != 0,
                accessibilityConfiguration = if (source.readInt() == 0) null
                    else JsonDocumentScannerAccessibilityConfiguration.CREATOR.createFromParcel(source),
            )
        }

        /**
         * This allocates the array the framework asks for when it reads arrays of this type. The
         * slots start as null and are filled by the caller.
         */
        override fun newArray(size: Int): Array<DocumentScannerJsonConfiguration?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<DocumentScannerJsonConfiguration> = Creator()
    }
}
