/*
 * Carries the barcode scanner screen settings, every one optional, and flattens them into an
 * Android Parcel so they can cross process or component boundaries. writeToParcel writes the
 * properties one after another in constructor order. Creator.createFromParcel reads them back in
 * that same order and passes them straight to the constructor. Nothing in the stream names a
 * field, so both methods must always change together: adding, removing or reordering a property in
 * one without the other shifts every later read. The companion's CREATOR is what the Parcel
 * framework calls to rebuild instances.
 */
package io.gallero.sdk.ui.view.barcode.configuration.json

import android.os.Parcel
import android.os.Parcelable
import io.gallero.sdk.ui.configuration.json.JsonAspectRatio
import io.gallero.sdk.ui.configuration.json.JsonBarcodeDocumentFormat
import io.gallero.sdk.ui.configuration.json.JsonBarcodeFormat
import io.gallero.sdk.ui.configuration.json.JsonBarcodeImageGenerationType
import io.gallero.sdk.ui.configuration.json.JsonBarcodesExtensionFilter
import io.gallero.sdk.ui.configuration.json.JsonCameraModule
import io.gallero.sdk.ui.configuration.json.JsonCameraPreviewMode
import io.gallero.sdk.ui.configuration.json.JsonCodeDensity
import io.gallero.sdk.ui.configuration.json.JsonColor
import io.gallero.sdk.ui.configuration.json.JsonConfirmationDialogConfiguration
import io.gallero.sdk.ui.configuration.json.JsonEngineMode
import io.gallero.sdk.ui.configuration.json.JsonGs1HandlingMode
import io.gallero.sdk.ui.configuration.json.JsonMSIPlesseyChecksumAlgorithm
import io.gallero.sdk.ui.configuration.json.JsonOrientationLockMode
import io.gallero.sdk.ui.configuration.json.JsonSelectionOverlayConfiguration
import io.gallero.sdk.ui.configuration.json.JsonZoomRange

/**
 * Every property is a nullable var that defaults to null, so an instance can be created empty and
 * filled in piece by piece. Because it is a data class, equals, hashCode and copy cover all of
 * these constructor properties.
 */
data class BarcodeScannerJsonConfiguration(
    var version: String? = null,
    var screen: String? = null,
    var acceptedDocumentFormats: List<JsonBarcodeDocumentFormat>? = null,
    var barcodesExtensionFilter: JsonBarcodesExtensionFilter? = null,
    var cameraOverlayColor: JsonColor? = null,
    var cameraModule: JsonCameraModule? = null,
    var cameraZoomFactor: Double? = null,
    var cancelButtonTitle: String? = null,
    var engineMode: JsonEngineMode? = null,
    var enableCameraButtonTitle: String? = null,
    var enableCameraExplanationText: String? = null,
    var finderLineColor: JsonColor? = null,
    var finderLineWidth: Double? = null,
    var finderTextHint: String? = null,
    var finderTextHintColor: JsonColor? = null,
    var finderAspectRatio: JsonAspectRatio? = null,
    var flashButtonInactiveColor: JsonColor? = null,
    var flashEnabled: Boolean? = null,
    var touchToFocusEnabled: Boolean? = null,
    var orientationLockMode: JsonOrientationLockMode? = null,
    var minimumTextLength: Int? = null,
    var maximumTextLength: Int? = null,
    var minFocusDistanceLock: Boolean? = null,
    var minimum1DBarcodesQuietZone: Int? = null,
    var stripCheckDigits: Boolean? = null,
    var successBeepEnabled: Boolean? = null,
    var topBarBackgroundColor: JsonColor? = null,
    var topBarButtonsColor: JsonColor? = null,
    var barcodeFormats: List<JsonBarcodeFormat>? = null,
    var useButtonsAllCaps: Boolean? = null,
    var replaceCancelButtonWithIcon: Boolean? = null,
    var cameraPreviewMode: JsonCameraPreviewMode? = null,
    var cameraZoomRange: JsonZoomRange? = null,
    var autoCancelTimeout: Int? = null,
    var gs1HandlingMode: JsonGs1HandlingMode? = null,
    var msiPlesseyChecksumAlgorithm: JsonMSIPlesseyChecksumAlgorithm? = null,
    var lowPowerMode: Boolean? = null,
    var codeDensity: JsonCodeDensity? = null,
    var barcodeImageGenerationType: JsonBarcodeImageGenerationType? = null,
    var initialScanDelay: Double? = null,
    var delayAfterScan: Double? = null,
    var viewFinderEnabled: Boolean? = null,
    var confirmationDialogConfiguration: JsonConfirmationDialogConfiguration? = null,
    var overlayConfiguration: JsonSelectionOverlayConfiguration? = null
) : Parcelable {

    // Returns 0, which reports no file-descriptor contents for this object. Nested Parcelables are
    // written with writeParcelable, and their own describeContents results are not merged in here.
    override fun describeContents(): Int {
        return 0
    }

    // Nullable values the Parcel cannot mark as null (Int, Double, Boolean, enums, lists) go out
    // as an Int presence flag, 0 for null and 1 for present, followed by the value only when it is
    // present. Strings and nested Parcelables go out directly, because writeString and
    // writeParcelable encode null themselves.
    override fun writeToParcel(out: Parcel, flags: Int) {
        // writeString records null on its own, and readString returns it as null, so neither of
        // these needs a presence flag.
        out.writeString(version)
        out.writeString(screen)
        // A list is written as flag, size, then each element's enum name. A two-element list
        // becomes 1, 2, name, name. An empty list becomes 1, 0. Null becomes just 0, so empty and
        // null stay distinct after reading.
        if (acceptedDocumentFormats == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(acceptedDocumentFormats!!.size)
            for (i in acceptedDocumentFormats!!)
                out.writeString(i.name)
        }
        // Enums travel by their constant name, not their ordinal. Reading uses valueOf on that
        // name, so renaming a constant makes valueOf throw IllegalArgumentException for data
        // written under the old name.
        if (barcodesExtensionFilter == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(barcodesExtensionFilter?.name)
        }
        // writeParcelable writes the object's class name before its contents, or a null marker.
        // The reader needs a class loader that can resolve that class.
        out.writeParcelable(cameraOverlayColor, flags)
        if (cameraModule == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(cameraModule?.name)
        }
        // writeDouble has no null form, hence the flag. For example, 2.5 is written as 1 then 2.5,
        // and null as 0 alone.
        if (cameraZoomFactor == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(cameraZoomFactor!!)
        }
        out.writeString(cancelButtonTitle)
        if (engineMode == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(engineMode?.name)
        }
        out.writeString(enableCameraButtonTitle)
        out.writeString(enableCameraExplanationText)
        out.writeParcelable(finderLineColor, flags)
        if (finderLineWidth == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(finderLineWidth!!)
        }
        out.writeString(finderTextHint)
        out.writeParcelable(finderTextHintColor, flags)
        out.writeParcelable(finderAspectRatio, flags)
        out.writeParcelable(flashButtonInactiveColor, flags)
        // A Boolean takes two Ints, so all three states survive. true gives 1, 1; false gives 1,
        // 0; null gives 0.
        if (flashEnabled == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if(flashEnabled!!) 1 else 0)
        }
        if (touchToFocusEnabled == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if(touchToFocusEnabled!!) 1 else 0)
        }
        if (orientationLockMode == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(orientationLockMode?.name)
        }
        // Int values follow the same pattern. A minimum length of 5 is written as 1, 5, so a real
        // value of 0 is never confused with an absent one.
        if (minimumTextLength == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(minimumTextLength!!)
        }
        if (maximumTextLength == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(maximumTextLength!!)
        }
        if (minFocusDistanceLock == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if(minFocusDistanceLock!!) 1 else 0)
        }
        if (minimum1DBarcodesQuietZone == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(minimum1DBarcodesQuietZone!!)
        }
        if (stripCheckDigits == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if(stripCheckDigits!!) 1 else 0)
        }
        if (successBeepEnabled == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if(successBeepEnabled!!) 1 else 0)
        }
        out.writeParcelable(topBarBackgroundColor, flags)
        out.writeParcelable(topBarButtonsColor, flags)
        // Uses the same flag, size and names layout as acceptedDocumentFormats, and
        // createFromParcel mirrors it.
        if (barcodeFormats == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(barcodeFormats!!.size)
            for (i in barcodeFormats!!)
                out.writeString(i.name)
        }
        if (useButtonsAllCaps == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if(useButtonsAllCaps!!) 1 else 0)
        }
        if (replaceCancelButtonWithIcon == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if(replaceCancelButtonWithIcon!!) 1 else 0)
        }
        if (cameraPreviewMode == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(cameraPreviewMode?.name)
        }
        // Zoom range is a nested Parcelable, written unflagged like the colors above.
        out.writeParcelable(cameraZoomRange, flags)
        if (autoCancelTimeout == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(autoCancelTimeout!!)
        }
        if (gs1HandlingMode == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(gs1HandlingMode?.name)
        }
        if (msiPlesseyChecksumAlgorithm == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(msiPlesseyChecksumAlgorithm?.name)
        }
        if (lowPowerMode == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if(lowPowerMode!!) 1 else 0)
        }
        if (codeDensity == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(codeDensity?.name)
        }
        if (barcodeImageGenerationType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(barcodeImageGenerationType?.name)
        }
        // Both delays are Doubles with presence flags, so they need the flag-then-readDouble form
        // on the reading side.
        if (initialScanDelay == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(initialScanDelay!!)
        }
        if (delayAfterScan == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(delayAfterScan!!)
        }
        if (viewFinderEnabled == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if(viewFinderEnabled!!) 1 else 0)
        }
        // These two nested Parcelables are the last items in the stream. A new property added
        // after them must also be read after them.
        out.writeParcelable(confirmationDialogConfiguration, flags)
        out.writeParcelable(overlayConfiguration, flags)
    }

    // Rebuilds an instance by reading the Parcel in exactly the order writeToParcel wrote it. It
    // keeps no state of its own, so one shared instance serves every read.
    class Creator : Parcelable.Creator<BarcodeScannerJsonConfiguration> {
        override fun createFromParcel(parcel: Parcel): BarcodeScannerJsonConfiguration {
            // version and screen are read into locals first. Everything after them is read inline
            // inside the constructor call.
            val version = parcel.readString()
            val screen = parcel.readString()
            // Kotlin evaluates these arguments left to right, so the argument order is the read
            // order, and it must match both the constructor's parameter order and the write order.
            // Each "if (parcel.readInt() == 0) null else ..." consumes the presence flag and reads
            // the value only when the flag is nonzero. Nested objects come from readParcelable
            // using this class's class loader.
            return BarcodeScannerJsonConfiguration(
                version,
                screen,
                if(parcel.readInt() == 0) null else ArrayList<JsonBarcodeDocumentFormat>().apply {
                  // The range end is evaluated once, so the element count is read before any
                  // names. For example, the sequence 1, 2, name, name passes the outer flag check,
                  // reads a count of 2, then reads two names.
                  for (i in 0 until parcel.readInt()) {
                      // The writer always puts a non-null name at this position, so a null here
                      // means the stream is out of step. In that case !! throws a
                      // NullPointerException.
                      add(JsonBarcodeDocumentFormat.valueOf(parcel.readString()!!))
                  }
                },
                if (parcel.readInt() == 0) null else JsonBarcodesExtensionFilter.valueOf(parcel.readString()!!),
                parcel.readParcelable(BarcodeScannerJsonConfiguration::class.java.classLoader),
                if (parcel.readInt() == 0) null else JsonCameraModule.valueOf(parcel.readString()!!),
                if(parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else JsonEngineMode.valueOf(parcel.readString()!!),
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable(BarcodeScannerJsonConfiguration::class.java.classLoader),
                if(parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readString(),
                parcel.readParcelable(BarcodeScannerJsonConfiguration::class.java.classLoader),
                parcel.readParcelable(BarcodeScannerJsonConfiguration::class.java.classLoader),
                parcel.readParcelable(BarcodeScannerJsonConfiguration::class.java.classLoader),
                if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else JsonOrientationLockMode.valueOf(parcel.readString()!!),
                if(parcel.readInt() == 0) null else parcel.readInt(),
                if(parcel.readInt() == 0) null else parcel.readInt(),
                if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                if(parcel.readInt() == 0) null else parcel.readInt(),
                if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readParcelable(BarcodeScannerJsonConfiguration::class.java.classLoader),
                parcel.readParcelable(BarcodeScannerJsonConfiguration::class.java.classLoader),
                if(parcel.readInt() == 0) null else ArrayList<JsonBarcodeFormat>().apply {
                    // Mirrors the list reading above for barcodeFormats: the count is read once,
                    // then one enum name per element.
                    for (i in 0 until parcel.readInt()) {
                        // valueOf throws IllegalArgumentException if the name matches no
                        // JsonBarcodeFormat constant.
                        add(JsonBarcodeFormat.valueOf(parcel.readString()!!))
                    }
                },
                if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else JsonCameraPreviewMode.valueOf(parcel.readString()!!),
                parcel.readParcelable(BarcodeScannerJsonConfiguration::class.java.classLoader),
                if(parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else JsonGs1HandlingMode.valueOf(parcel.readString()!!),
                if (parcel.readInt() == 0) null else JsonMSIPlesseyChecksumAlgorithm.valueOf(parcel.readString()!!),
                if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else JsonCodeDensity.valueOf(parcel.readString()!!),
                if (parcel.readInt() == 0) null else JsonBarcodeImageGenerationType.valueOf(parcel.readString()!!),
                if(parcel.readInt() == 0) null else parcel.readDouble(),
                if(parcel.readInt() == 0) null else parcel.readDouble(),
                if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readParcelable(BarcodeScannerJsonConfiguration::class.java.classLoader),
                parcel.readParcelable(BarcodeScannerJsonConfiguration::class.java.classLoader)
            )
        }

        /**
         * Used by the framework when it unparcels arrays of this type. The slots start as null and
         * are filled in afterwards.
         */
        override fun newArray(size: Int): Array<BarcodeScannerJsonConfiguration?> {
            return arrayOfNulls(size)
        }

    }

    // The Parcel framework finds the creator through a static field that must be named CREATOR.
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BarcodeScannerJsonConfiguration> = Creator()
    }
}
