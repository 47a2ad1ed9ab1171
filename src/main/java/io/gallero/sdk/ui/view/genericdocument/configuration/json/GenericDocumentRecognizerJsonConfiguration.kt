/*
 * Holds the nullable settings for a document recognizer screen (camera, colors, texts, accepted
 * document types and display rules) and moves them across an Android Parcel. writeToParcel writes
 * every property in declaration order, and Creator.createFromParcel reads them back in that same
 * order before passing them positionally to the primary constructor. Nullable booleans, doubles,
 * enums and lists are written as an int flag (0 for null, 1 for present) followed by the value.
 * Enums travel by constant name, colors as nested parcelables, and display rules through their own
 * writeToParcel and CREATOR. Adding, removing or reordering a property means changing both methods
 * at the same position, or every later value is read from the wrong bytes.
 */
package io.gallero.sdk.ui.view.genericdocument.configuration.json

import android.os.Parcel
import android.os.Parcelable
import io.gallero.sdk.ui.configuration.json.JsonCameraModule
import io.gallero.sdk.ui.configuration.json.JsonCameraPreviewMode
import io.gallero.sdk.ui.configuration.json.JsonColor
import io.gallero.sdk.ui.configuration.json.JsonOrientationLockMode

/**
 * Every property defaults to null, so an instance built with no arguments sets nothing, and null
 * means "not specified" rather than false or zero. The parcel format keeps that distinction for
 * each property. Being a data class, equals, hashCode and copy cover all 45 constructor
 * properties. copy is shallow, so the mutable display-rule and excluded-field lists end up shared
 * between a copy and its source.
 */
@Suppress("unused")
data class GenericDocumentRecognizerJsonConfiguration(
        // --------------- General ----------------
        /** Configuration version string */
        var version: String? = null,

        /** Name of the used Scanner Screen */
        var screen: String? = null,

        /** Whether the flash is enabled. */
        var flashEnabled: Boolean? = null,

        /** Orientation Lock Mode */
        var orientationLockMode: JsonOrientationLockMode? = null,

        /** Camera module to use. */
        var cameraModule: JsonCameraModule? = null,

        // --------------- Top Bar ----------------
        var topBarBackgroundColor: JsonColor? = null,
        var topBarButtonsActiveColor: JsonColor? = null,
        var topBarButtonsInactiveColor: JsonColor? = null,

        // --------------- Camera View ----------------
        /** Camera viewfinder overlay background color. */
        var cameraOverlayColor: JsonColor? = null,
        /** Viewfinder frame color. */
        var finderLineColor: JsonColor? = null,
        /** The width of the viewfinder frame edges. */
        var finderLineWidth: Double? = null,
        /** The text color used to display the currently visible fields count  over the viewfinder frame (while scanning). */
        var fieldsCountTextColor: JsonColor? = null,
        /** The color used to display a field while recognition on the viewfinder frame, when its confidence is high. */
        var fieldConfidenceHighColor: JsonColor? = null,
        /** The color used to display a field while recognition on the viewfinder frame, when its confidence is moderate. */
        var fieldConfidenceModerateColor: JsonColor? = null,
        /** The color used to display a field while recognition on the viewfinder frame, when its confidence is low. */
        var fieldConfidenceLowColor: JsonColor? = null,
        /** The text color used to display the confidence over the viewfinder frame (while scanning). */
        var fieldConfidenceTextColor: JsonColor? = null,
        /** Color of tip text above the viewfinder frame. */
        var tipTextColor: JsonColor? = null,
        /** Color of tip text background above viewfinder frame. */
        var tipBackgroundColor: JsonColor? = null,

        // --------------------------------- Details View ---------------------------------------------

        /** The background color used for details screen */
        var detailsBackgroundColor: JsonColor? = null,

        /** Main color used for texts on details screen */
        var detailsPrimaryColor: JsonColor? = null,

        /** Action color of details screen */
        var detailsActionColor: JsonColor? = null,

        // --------------- Titles ----------------

        /** The text displayed by the button which closes the document extraction workflow. */
        var cancelButtonTitle: String? = null,

        /** The text displayed by the button which clears the UI to start again. */
        var clearButtonTitle: String? = null,

        /** The text displayed by the button which submits the recognized data. */
        var submitButtonTitle: String? = null,

        /// The fields count text in the document details screen.
        var fieldsCountText: String? = null,

        /// The confidence value text.
        var confidenceValue: String? = null,

        /** The text displayed above the back document image. */
        var scanBackSideTitle: String? = null,

        /** The text displayed above the front document image. */
        var scanFrontSideTitle: String? = null,

        /** The text displayed on the start scanning button. */
        var startScanningTitle: String? = null,

        /** The text displayed on button when complete data extraction. */
        var scannedEverythingTitle: String? = null,

        /** Title of the button that enables the camera. */
        var enableCameraButtonTitle: String? = null,

        /** Explanation text shown together with the enable camera button. */
        var enableCameraExplanationText: String? = null,

        /** Image title. */
        var imageTitle: String? = null,

        /** The text above the empty text fields if the data hasn't be filled. */
        var noDataTitle: String? = null,

        /** Contains the document specific accepted document types that can be used for the recognized document structure. */
        var acceptedDocumentTypes: List<JsonGenericDocumentType>? = null,

        /**
         * Configures the rules of image quality analysis based on sharpness factor.
         */
        var sharpnessAcceptanceFactor: Double? = null,


        /** Display configuration of the fields. */
        var fieldsDisplayConfiguration: MutableList<JsonFieldsDisplayConfiguration>? = null,


        /** Display configuration of the documents. */
        var documentsDisplayConfiguration: MutableList<JsonDocumentsDisplayConfiguration>? = null,


        /** Contains the document fields keys that will be excluded from the document structure. */
        var excludedFieldTypes: MutableList<String>? = null,


        /** Whether the flash button is hidden. */
        var flashButtonHidden: Boolean? = null,


        /** Flash button title. */
        var flashButtonTitle: String? = null,


        /** Whether buttons use all caps. */
        var useButtonsAllCaps: Boolean? = null,


        /** An alternative X button instead of Cancel button.  */
        var replaceCancelButtonWithIcon: Boolean? = null,


        /** Specifies the scaling mode of the camera live preview. */
        var cameraPreviewMode: JsonCameraPreviewMode? = null,


        /** Configures whether or not the scanner should support touch-to-focus functionality. */
        var touchToFocusEnabled: Boolean? = null

) : Parcelable {
    // Returns 0, reporting no special contents such as file descriptors for this object or the
    // nested color parcelables.
    override fun describeContents(): Int {
        return 0
    }

    // Writes the properties strictly in declaration order with no keys or field names, so the
    // stream is meaningful only to Creator.createFromParcel reading in the same order. flag is
    // handed on unchanged to every nested parcelable and display-rule writer.
    override fun writeToParcel(out: Parcel, flag: Int) {
        // Parcel.writeString accepts null and readString gives it back as null, so plain strings
        // need no presence flag.
        out.writeString(this.version)
        out.writeString(this.screen)
        // A nullable Boolean is written as two ints unless it is null. true writes 1 then 1, false
        // writes 1 then 0, and null writes only 0. The reader must not read a second int in the
        // null case.
        run {
            if (this.flashEnabled == null) {
                out.writeInt(0)
            } else {
                val innerObj = this.flashEnabled!!
                out.writeInt(1)
                out.writeInt(if (innerObj) 1 else 0)
            }
        }
        // Enums are written by constant name after the presence flag. The reader resolves that
        // name with Enum.valueOf, so the name must match a constant of JsonOrientationLockMode as
        // it exists where the parcel is read.
        run {
            if (this.orientationLockMode == null) {
                out.writeInt(0)
            } else {
                val innerObj = this.orientationLockMode!!
                out.writeInt(1)
                out.writeString(innerObj.name)
            }
        }
        // Same flag-plus-name layout as the orientation lock mode. The reader restores it with
        // Enum.valueOf on JsonCameraModule.
        run {
            if (this.cameraModule == null) {
                out.writeInt(0)
            } else {
                val innerObj = this.cameraModule!!
                out.writeInt(1)
                out.writeString(innerObj.name)
            }
        }
        // writeParcelable records null on its own and otherwise stores the class name before the
        // object's data, which is why colors need no presence flag here. The reader has to supply
        // a class loader able to find JsonColor.
        out.writeParcelable(this.topBarBackgroundColor, flag)
        out.writeParcelable(this.topBarButtonsActiveColor, flag)
        out.writeParcelable(this.topBarButtonsInactiveColor, flag)
        out.writeParcelable(this.cameraOverlayColor, flag)
        out.writeParcelable(this.finderLineColor, flag)
        // A nullable Double uses the flag then the raw double. For example, a width of 2.5 writes
        // 1 then 2.5, while null writes only 0.
        run {
            if (this.finderLineWidth == null) {
                out.writeInt(0)
            } else {
                val innerObj = this.finderLineWidth!!
                out.writeInt(1)
                out.writeDouble(innerObj)
            }
        }
        // Ten colors follow back to back in this exact order. Swapping two lines here without
        // swapping the matching reads would hand one color's value to the other property.
        out.writeParcelable(this.fieldsCountTextColor, flag)
        out.writeParcelable(this.fieldConfidenceHighColor, flag)
        out.writeParcelable(this.fieldConfidenceModerateColor, flag)
        out.writeParcelable(this.fieldConfidenceLowColor, flag)
        out.writeParcelable(this.fieldConfidenceTextColor, flag)
        out.writeParcelable(this.tipTextColor, flag)
        out.writeParcelable(this.tipBackgroundColor, flag)
        out.writeParcelable(this.detailsBackgroundColor, flag)
        out.writeParcelable(this.detailsPrimaryColor, flag)
        out.writeParcelable(this.detailsActionColor, flag)
        // Thirteen title and text strings follow in declaration order, each relying on
        // writeString's own null handling.
        out.writeString(this.cancelButtonTitle)
        out.writeString(this.clearButtonTitle)
        out.writeString(this.submitButtonTitle)
        out.writeString(this.fieldsCountText)
        out.writeString(this.confidenceValue)
        out.writeString(this.scanBackSideTitle)
        out.writeString(this.scanFrontSideTitle)
        out.writeString(this.startScanningTitle)
        out.writeString(this.scannedEverythingTitle)
        out.writeString(this.enableCameraButtonTitle)
        out.writeString(this.enableCameraExplanationText)
        out.writeString(this.imageTitle)
        out.writeString(this.noDataTitle)
        // Lists are written as a presence flag, then the size, then each element. For two accepted
        // types this gives 1, 2, name, name. An empty list writes 1, 0, which stays distinct from
        // null (a single 0). Elements are typed non-null, and each is stored by its enum name.
        run {
            if (this.acceptedDocumentTypes == null) {
                out.writeInt(0)
            } else {
                val innerObj = this.acceptedDocumentTypes!!
                out.writeInt(1)
                val iLen = innerObj.size
                out.writeInt(iLen)
                for (tmp in innerObj) {
                    out.writeString(tmp.name)
                }
            }
        }
        // The sharpness factor uses the same flag-then-double layout as finderLineWidth, so an
        // unset factor stays null after the round trip instead of turning into 0.0.
        run {
            if (this.sharpnessAcceptanceFactor == null) {
                out.writeInt(0)
            } else {
                val innerObj = this.sharpnessAcceptanceFactor!!
                out.writeInt(1)
                out.writeDouble(innerObj)
            }
        }
        // Each display rule writes its own fields inline via its writeToParcel, with no class name
        // recorded. The reader must therefore call JsonFieldsDisplayConfiguration.CREATOR directly
        // rather than readParcelable. Each element consumes exactly as many bytes as its own
        // writer produces.
        run {
            if (this.fieldsDisplayConfiguration == null) {
                out.writeInt(0)
            } else {
                val innerObj = this.fieldsDisplayConfiguration!!
                out.writeInt(1)
                val iLen = innerObj.size
                out.writeInt(iLen)
                for (tmp in innerObj) {
                    tmp.writeToParcel(out, flag)
                }
            }
        }
        // Same inline layout as the field display rules, with elements written through
        // JsonDocumentsDisplayConfiguration's own writeToParcel and read back through its CREATOR.
        run {
            if (this.documentsDisplayConfiguration == null) {
                out.writeInt(0)
            } else {
                val innerObj = this.documentsDisplayConfiguration!!
                out.writeInt(1)
                val iLen = innerObj.size
                out.writeInt(iLen)
                for (tmp in innerObj) {
                    tmp.writeToParcel(out, flag)
                }
            }
        }
        // writeStringList encodes null itself, so there is no presence flag. createStringArrayList
        // on the reading side returns null in that case.
        out.writeStringList(this.excludedFieldTypes)
        run {
            if (this.flashButtonHidden == null) {
                out.writeInt(0)
            } else {
                val innerObj = this.flashButtonHidden!!
                out.writeInt(1)
                out.writeInt(if (innerObj) 1 else 0)
            }
        }
        // The flash button title sits between two flagged booleans. Moving it changes which int
        // the reader takes as the next flag.
        out.writeString(this.flashButtonTitle)
        // Same two-int boolean layout as flashEnabled. An unset value stays null instead of
        // defaulting to false.
        run {
            if (this.useButtonsAllCaps == null) {
                out.writeInt(0)
            } else {
                val innerObj = this.useButtonsAllCaps!!
                out.writeInt(1)
                out.writeInt(if (innerObj) 1 else 0)
            }
        }
        // Written with the same flag-then-0/1 layout. The reader treats any nonzero second int as
        // true.
        run {
            if (this.replaceCancelButtonWithIcon == null) {
                out.writeInt(0)
            } else {
                val innerObj = this.replaceCancelButtonWithIcon!!
                out.writeInt(1)
                out.writeInt(if (innerObj) 1 else 0)
            }
        }
        // Flag-plus-name layout, restored with Enum.valueOf on JsonCameraPreviewMode.
        run {
            if (this.cameraPreviewMode == null) {
                out.writeInt(0)
            } else {
                val innerObj = this.cameraPreviewMode!!
                out.writeInt(1)
                out.writeString(innerObj.name)
            }
        }
        // Last value in the stream. Anything new appended after it must also be read after
        // touchToFocusEnabled in createFromParcel.
        run {
            if (this.touchToFocusEnabled == null) {
                out.writeInt(0)
            } else {
                val innerObj = this.touchToFocusEnabled!!
                out.writeInt(1)
                out.writeInt(if (innerObj) 1 else 0)
            }
        }
    }

    // Rebuilds instances from the byte layout produced by writeToParcel. The companion's CREATOR
    // field holds one instance of it.
    class Creator : Parcelable.Creator<GenericDocumentRecognizerJsonConfiguration> {
        /**
         * Reads the values into locals one by one in write order, then constructs the object at
         * the end. A mismatch in any single step shifts all later reads. Unknown enum names or a
         * null name where a value is flagged present make Enum.valueOf or the !! throw, so the
         * whole read fails instead of producing a partial object.
         */
        override fun createFromParcel(parcel: Parcel): GenericDocumentRecognizerJsonConfiguration {
            val version = parcel.readString()
            val screen = parcel.readString()
            val flashEnabled: Boolean?
            run {
                // A flag of 0 yields null without consuming another int. Otherwise the next int is
                // read, and any nonzero value becomes true, so 1 maps to true and 0 to false.
                val innerFlag = parcel.readInt()
                flashEnabled = if ((innerFlag) == 0) null else {
                    val innerObj = parcel.readInt()
                    val result: Boolean
                    result = (innerObj) != 0
                    result
                }
            }
            val orientationLockMode: JsonOrientationLockMode?
            run {
                val innerFlag = parcel.readInt()
                orientationLockMode = if ((innerFlag) == 0) null else {
                    val innerObj = parcel.readString()
                    val result: JsonOrientationLockMode
                    // The !! throws if the stored name is null. java.lang.Enum.valueOf throws
                    // IllegalArgumentException if no JsonOrientationLockMode constant has that
                    // name.
                    result = java.lang.Enum.valueOf(JsonOrientationLockMode::class.java, innerObj!!)
                    result
                }
            }
            val cameraModule: JsonCameraModule?
            run {
                val innerFlag = parcel.readInt()
                cameraModule = if ((innerFlag) == 0) null else {
                    val innerObj = parcel.readString()
                    val result: JsonCameraModule
                    result = java.lang.Enum.valueOf(JsonCameraModule::class.java, innerObj!!)
                    result
                }
            }
            // Uses this class's class loader to load the parcelable class named in the stream. A
            // null written by writeParcelable comes back as null.
            val topBarBackgroundColor: JsonColor? = parcel.readParcelable(GenericDocumentRecognizerJsonConfiguration::class.java.classLoader)
            val topBarButtonsActiveColor: JsonColor? = parcel.readParcelable(GenericDocumentRecognizerJsonConfiguration::class.java.classLoader)
            val topBarButtonsInactiveColor: JsonColor? = parcel.readParcelable(GenericDocumentRecognizerJsonConfiguration::class.java.classLoader)
            val cameraOverlayColor: JsonColor? = parcel.readParcelable(GenericDocumentRecognizerJsonConfiguration::class.java.classLoader)
            val finderLineColor: JsonColor? = parcel.readParcelable(GenericDocumentRecognizerJsonConfiguration::class.java.classLoader)
            val finderLineWidth: Double?
            run {
                val innerFlag = parcel.readInt()
                // Reads the double only when the flag is nonzero, keeping an unset width null.
                finderLineWidth = if ((innerFlag) == 0) null else {
                    val innerObj = parcel.readDouble()
                    val result: Double
                    result = innerObj
                    result
                }
            }
            val fieldsCountTextColor: JsonColor? = parcel.readParcelable(GenericDocumentRecognizerJsonConfiguration::class.java.classLoader)
            val fieldConfidenceHighColor: JsonColor? = parcel.readParcelable(GenericDocumentRecognizerJsonConfiguration::class.java.classLoader)
            val fieldConfidenceModerateColor: JsonColor? = parcel.readParcelable(GenericDocumentRecognizerJsonConfiguration::class.java.classLoader)
            val fieldConfidenceLowColor: JsonColor? = parcel.readParcelable(GenericDocumentRecognizerJsonConfiguration::class.java.classLoader)
            val fieldConfidenceTextColor: JsonColor? = parcel.readParcelable(GenericDocumentRecognizerJsonConfiguration::class.java.classLoader)
            val tipTextColor: JsonColor? = parcel.readParcelable(GenericDocumentRecognizerJsonConfiguration::class.java.classLoader)
            val tipBackgroundColor: JsonColor? = parcel.readParcelable(GenericDocumentRecognizerJsonConfiguration::class.java.classLoader)
            val detailsBackgroundColor: JsonColor? = parcel.readParcelable(GenericDocumentRecognizerJsonConfiguration::class.java.classLoader)
            val detailsPrimaryColor: JsonColor? = parcel.readParcelable(GenericDocumentRecognizerJsonConfiguration::class.java.classLoader)
            val detailsActionColor: JsonColor? = parcel.readParcelable(GenericDocumentRecognizerJsonConfiguration::class.java.classLoader)
            // readString returns null wherever writeString was given null, so these titles keep
            // their unset state.
            val cancelButtonTitle = parcel.readString()
            val clearButtonTitle = parcel.readString()
            val submitButtonTitle = parcel.readString()
            val fieldsCountText = parcel.readString()
            val confidenceValue = parcel.readString()
            val scanBackSideTitle = parcel.readString()
            val scanFrontSideTitle = parcel.readString()
            val startScanningTitle = parcel.readString()
            val scannedEverythingTitle = parcel.readString()
            val enableCameraButtonTitle = parcel.readString()
            val enableCameraExplanationText = parcel.readString()
            val imageTitle = parcel.readString()
            val noDataTitle = parcel.readString()
            val acceptedDocumentTypes: List<JsonGenericDocumentType>?
            run {
                val innerFlag = parcel.readInt()
                // For a nonzero flag, reads the size and presizes an ArrayList. The range 0..iLen
                // - 1 is empty when iLen is 0, giving an empty list rather than null. A negative
                // size makes the ArrayList constructor throw. Each name goes through Enum.valueOf
                // on JsonGenericDocumentType.
                acceptedDocumentTypes = if ((innerFlag) == 0) null else {
                    val innerObj = run {
                        val iLen = parcel.readInt()
                        val results = ArrayList<JsonGenericDocumentType>(iLen)
                        for (i in 0..iLen - 1) {
                            val tmp = parcel.readString()
                            val result: JsonGenericDocumentType
                            result = java.lang.Enum.valueOf(JsonGenericDocumentType::class.java, tmp!!)
                            results.add(result)
                        }
                        results
                    }
                    val result: List<JsonGenericDocumentType>
                    result = innerObj
                    result
                }
            }
            val sharpnessAcceptanceFactor: Double?
            run {
                val innerFlag = parcel.readInt()
                sharpnessAcceptanceFactor = if ((innerFlag) == 0) null else {
                    val innerObj = parcel.readDouble()
                    val result: Double
                    result = innerObj
                    result
                }
            }
            val fieldsDisplayConfiguration: MutableList<JsonFieldsDisplayConfiguration>?
            run {
                val innerFlag = parcel.readInt()
                // Each element is built by JsonFieldsDisplayConfiguration.CREATOR straight from
                // the current position, mirroring the inline writeToParcel calls. The result is an
                // ArrayList, so it satisfies the MutableList property type.
                fieldsDisplayConfiguration = if ((innerFlag) == 0) null else {
                    val innerObj = run {
                        val iLen = parcel.readInt()
                        val results = ArrayList<JsonFieldsDisplayConfiguration>(iLen)
                        for (i in 0..iLen - 1) {
                            val tmp = JsonFieldsDisplayConfiguration.CREATOR.createFromParcel(parcel)
                            val result: JsonFieldsDisplayConfiguration
                            result = tmp
                            results.add(result)
                        }
                        results
                    }
                    val result: MutableList<JsonFieldsDisplayConfiguration>
                    result = innerObj
                    result
                }
            }
            val documentsDisplayConfiguration: MutableList<JsonDocumentsDisplayConfiguration>?
            run {
                val innerFlag = parcel.readInt()
                // Same inline read as the field display rules, using
                // JsonDocumentsDisplayConfiguration.CREATOR for each of the iLen elements.
                documentsDisplayConfiguration = if ((innerFlag) == 0) null else {
                    val innerObj = run {
                        val iLen = parcel.readInt()
                        val results = ArrayList<JsonDocumentsDisplayConfiguration>(iLen)
                        for (i in 0..iLen - 1) {
                            val tmp = JsonDocumentsDisplayConfiguration.CREATOR.createFromParcel(parcel)
                            val result: JsonDocumentsDisplayConfiguration
                            result = tmp
                            results.add(result)
                        }
                        results
                    }
                    val result: MutableList<JsonDocumentsDisplayConfiguration>
                    result = innerObj
                    result
                }
            }
            // Pairs with writeStringList and returns null for a list written as null.
            val excludedFieldTypes: MutableList<String>? = parcel.createStringArrayList()
            val flashButtonHidden: Boolean?
            run {
                val innerFlag = parcel.readInt()
                // Same flag-then-0/1 decoding as flashEnabled. The title string is read right
                // after it, matching the write order.
                flashButtonHidden = if ((innerFlag) == 0) null else {
                    val innerObj = parcel.readInt()
                    val result: Boolean
                    result = (innerObj) != 0
                    result
                }
            }
            val flashButtonTitle = parcel.readString()
            val useButtonsAllCaps: Boolean?
            run {
                val innerFlag = parcel.readInt()
                useButtonsAllCaps = if ((innerFlag) == 0) null else {
                    val innerObj = parcel.readInt()
                    val result: Boolean
                    result = (innerObj) != 0
                    result
                }
            }
            val replaceCancelButtonWithIcon: Boolean?
            run {
                val innerFlag = parcel.readInt()
                replaceCancelButtonWithIcon = if ((innerFlag) == 0) null else {
                    val innerObj = parcel.readInt()
                    val result: Boolean
                    result = (innerObj) != 0
                    result
                }
            }
            val cameraPreviewMode: JsonCameraPreviewMode?
            run {
                val innerFlag = parcel.readInt()
                // Flag-plus-name decoding for the preview mode. An unknown name throws from
                // Enum.valueOf.
                cameraPreviewMode = if ((innerFlag) == 0) null else {
                    val innerObj = parcel.readString()
                    val result: JsonCameraPreviewMode
                    result = java.lang.Enum.valueOf(JsonCameraPreviewMode::class.java, innerObj!!)
                    result
                }
            }
            val touchToFocusEnabled: Boolean?
            run {
                val innerFlag = parcel.readInt()
                // Final read. After this the parcel position sits just past this object's data, so
                // a caller can go on reading whatever follows it.
                touchToFocusEnabled = if ((innerFlag) == 0) null else {
                    val innerObj = parcel.readInt()
                    val result: Boolean
                    result = (innerObj) != 0
                    result
                }
            }
            // Arguments are passed by position, so their order must match the constructor's
            // declaration order. Two adjacent values of the same type, such as two colors or two
            // strings, would compile even if swapped.
            return GenericDocumentRecognizerJsonConfiguration(
                    version,
                    screen,
                    flashEnabled,
                    orientationLockMode,
                    cameraModule,
                    topBarBackgroundColor,
                    topBarButtonsActiveColor,
                    topBarButtonsInactiveColor,
                    cameraOverlayColor,
                    finderLineColor,
                    finderLineWidth,
                    fieldsCountTextColor,
                    fieldConfidenceHighColor,
                    fieldConfidenceModerateColor,
                    fieldConfidenceLowColor,
                    fieldConfidenceTextColor,
                    tipTextColor,
                    tipBackgroundColor,
                    detailsBackgroundColor,
                    detailsPrimaryColor,
                    detailsActionColor,
                    cancelButtonTitle,
                    clearButtonTitle,
                    submitButtonTitle,
                    fieldsCountText,
                    confidenceValue,
                    scanBackSideTitle,
                    scanFrontSideTitle,
                    startScanningTitle,
                    scannedEverythingTitle,
                    enableCameraButtonTitle,
                    enableCameraExplanationText,
                    imageTitle,
                    noDataTitle,
                    acceptedDocumentTypes,
                    sharpnessAcceptanceFactor,
                    fieldsDisplayConfiguration,
                    documentsDisplayConfiguration,
                    excludedFieldTypes,
                    flashButtonHidden,
                    flashButtonTitle,
                    useButtonsAllCaps,
                    replaceCancelButtonWithIcon,
                    cameraPreviewMode,
                    touchToFocusEnabled
            )
        }

        /**
         * Returns an array of the requested size with every slot null, as the Parcelable.Creator
         * contract expects for typed array reads.
         */
        override fun newArray(count: Int): Array<GenericDocumentRecognizerJsonConfiguration?> {
            return arrayOfNulls(count)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GenericDocumentRecognizerJsonConfiguration> =  Creator()
    }
}
