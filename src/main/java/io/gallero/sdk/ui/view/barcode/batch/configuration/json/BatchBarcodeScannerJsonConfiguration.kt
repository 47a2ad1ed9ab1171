/*
 * Holds the batch barcode scanner's screen settings in JSON-shaped form, where every field is
 * nullable and null means the setting was not given. Parcelable is written by hand: writeToParcel
 * emits the fields in one fixed order and Creator.createFromParcel reads them back in exactly that
 * order, so the two must always change together. Enums travel by their name and lists as a size
 * followed by names. Nullable numbers, booleans, enums and lists get a leading 1 or 0 presence
 * marker, while strings and nested Parcelables rely on the Parcel's own null handling. getIterator
 * reports which settings are present.
 */
package io.gallero.sdk.ui.view.barcode.batch.configuration.json

import android.os.Parcel
import android.os.Parcelable
import io.gallero.sdk.ui.configuration.json.JsonAspectRatio
import io.gallero.sdk.ui.configuration.json.JsonBarcodeDocumentFormat
import io.gallero.sdk.ui.configuration.json.JsonBarcodeFormat
import io.gallero.sdk.ui.configuration.json.JsonBarcodesExtensionFilter
import io.gallero.sdk.ui.configuration.json.JsonCameraModule
import io.gallero.sdk.ui.configuration.json.JsonCameraPreviewMode
import io.gallero.sdk.ui.configuration.json.JsonCodeDensity
import io.gallero.sdk.ui.configuration.json.JsonColor
import io.gallero.sdk.ui.configuration.json.JsonEngineMode
import io.gallero.sdk.ui.configuration.json.JsonGs1HandlingMode
import io.gallero.sdk.ui.configuration.json.JsonMSIPlesseyChecksumAlgorithm
import io.gallero.sdk.ui.configuration.json.JsonOrientationLockMode
import io.gallero.sdk.ui.configuration.json.JsonSelectionOverlayConfiguration
import io.gallero.sdk.ui.configuration.json.JsonZoomRange

/**
 * All properties default to null, so the no-argument constructor gives an empty configuration; as
 * a data class, equals, hashCode and copy use every field, and copy shares the same list and
 * nested object references rather than duplicating them.
 */
data class BatchBarcodeScannerJsonConfiguration(
    var version: String? = null,
    var screen: String? = null,
    var acceptedDocumentFormats: List<JsonBarcodeDocumentFormat>? = null,
    var barcodesExtensionFilter: JsonBarcodesExtensionFilter? = null,
    var cameraOverlayColor: JsonColor? = null,
    var cameraModule: JsonCameraModule? = null,
    var cameraZoomFactor: Double? = null,
    var cameraZoomRange: JsonZoomRange? = null,
    var cancelButtonTitle: String? = null,
    var engineMode: JsonEngineMode? = null,
    var finderLineColor: JsonColor? = null,
    var finderLineWidth: Double? = null,
    var finderTextHint: String? = null,
    var finderTextHintColor: JsonColor? = null,
    var finderAspectRatio: JsonAspectRatio? = null,
    var flashEnabled: Boolean? = null,
    var touchToFocusEnabled: Boolean? = null,
    var orientationLockMode: JsonOrientationLockMode? = null,
    var minimumTextLength: Int? = null,
    var maximumTextLength: Int? = null,
    var minimum1DBarcodesQuietZone: Int? = null,
    var minFocusDistanceLock: Boolean? = null,
    var stripCheckDigits: Boolean? = null,
    var successBeepEnabled: Boolean? = null,
    var topBarBackgroundColor: JsonColor? = null,
    var topBarButtonsColor: JsonColor? = null,
    var topBarButtonsInactiveColor: JsonColor? = null,
    var barcodeFormats: List<JsonBarcodeFormat>? = null,
    var useButtonsAllCaps: Boolean? = null,
    var gs1HandlingMode: JsonGs1HandlingMode? = null,
    var msiPlesseyChecksumAlgorithm: JsonMSIPlesseyChecksumAlgorithm? = null,
    var lowPowerMode: Boolean? = null,
    var barcodesCountText: String? = null,
    var barcodesCountTextColor: JsonColor? = null,
    var clearButtonTitle: String? = null,
    var detailsActionColor: JsonColor? = null,
    var detailsBackgroundColor: JsonColor? = null,
    var detailsPrimaryColor: JsonColor? = null,
    var enableCameraButtonTitle: String? = null,
    var enableCameraExplanationText: String? = null,
    var fetchingStateText: String? = null,
    var noBarcodesTitle: String? = null,
    var submitButtonTitle: String? = null,
    var codeDensity: JsonCodeDensity? = null,
    var replaceCancelButtonWithIcon: Boolean? = null,
    var cameraPreviewMode: JsonCameraPreviewMode? = null,
    var autoCancelTimeout: Int? = null,
    var initialScanDelay: Double? = null,
    var viewFinderEnabled: Boolean? = null,
    var overlayConfiguration: JsonSelectionOverlayConfiguration? = null
) : Parcelable {
    // 0 declares that the written content holds no file descriptors.
    override fun describeContents(): Int = 0

    // The sequence of writes below is the wire format: every write pairs with a read at the same
    // position in Creator.createFromParcel, and a field added, removed or moved on one side only
    // shifts every later read. For example flashEnabled = false writes 1 then 0, while null writes
    // a single 0.
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        // version and screen lead the stream as plain strings; readString restores them, including
        // null, from the same first two slots.
        writeString(version)
        writeString(screen)
        // A list writes marker 1, its size, then each element's name, so two formats give 1, 2,
        // name, name; null writes only 0. An empty list writes 1, 0 and reads back as an empty
        // list, not null.
        acceptedDocumentFormats?.let { list ->
            writeInt(1)
            writeInt(list.size)
            list.forEach { writeString(it.name) }
        } ?: writeInt(0)
        // Enum values are stored by name rather than ordinal, so reordering constants does not
        // change what is written, but a name the reader's enum lacks makes valueOf fail.
        barcodesExtensionFilter?.let { w ->
            writeInt(1)
            writeString(w.name)
        } ?: writeInt(0)
        // Nested Parcelables get no presence marker: writeParcelable records null itself and
        // readParcelable returns null for it.
        writeParcelable(cameraOverlayColor, flags)
        cameraModule?.let { w ->
            writeInt(1)
            writeString(w.name)
        } ?: writeInt(0)
        // The marker keeps 0.0 and null distinct: 0.0 writes 1 then the double, null writes only
        // 0.
        cameraZoomFactor?.let {
            writeInt(1)
            writeDouble(it)
        } ?: writeInt(0)
        // writeParcelable stores the nested object's class name and its own fields inline here,
        // and readParcelable uses the given class loader to find its creator.
        writeParcelable(cameraZoomRange, flags)
        writeString(cancelButtonTitle)
        engineMode?.let { w ->
            writeInt(1)
            writeString(w.name)
        } ?: writeInt(0)
        writeParcelable(finderLineColor, flags)
        finderLineWidth?.let {
            writeInt(1)
            writeDouble(it)
        } ?: writeInt(0)
        writeString(finderTextHint)
        writeParcelable(finderTextHintColor, flags)
        writeParcelable(finderAspectRatio, flags)
        // Booleans take two ints, presence then value: true writes 1, 1, false writes 1, 0 and
        // null writes 0; the reader treats any nonzero value as true.
        flashEnabled?.let {
            writeInt(1)
            writeInt(if (it) 1 else 0)
        } ?: writeInt(0)
        touchToFocusEnabled?.let {
            writeInt(1)
            writeInt(if (it) 1 else 0)
        } ?: writeInt(0)
        orientationLockMode?.let { w ->
            writeInt(1)
            writeString(w.name)
        } ?: writeInt(0)
        // Int fields follow the same marker scheme; minimumTextLength = 0 writes 1, 0, which reads
        // back as 0 rather than null.
        minimumTextLength?.let {
            writeInt(1)
            writeInt(it)
        } ?: writeInt(0)
        maximumTextLength?.let {
            writeInt(1)
            writeInt(it)
        } ?: writeInt(0)
        minimum1DBarcodesQuietZone?.let {
            writeInt(1)
            writeInt(it)
        } ?: writeInt(0)
        minFocusDistanceLock?.let {
            writeInt(1)
            writeInt(if (it) 1 else 0)
        } ?: writeInt(0)
        stripCheckDigits?.let {
            writeInt(1)
            writeInt(if (it) 1 else 0)
        } ?: writeInt(0)
        successBeepEnabled?.let {
            writeInt(1)
            writeInt(if (it) 1 else 0)
        } ?: writeInt(0)
        // The three top-bar colors, like the other JsonColor fields, go through writeParcelable
        // and so need no marker.
        writeParcelable(topBarBackgroundColor, flags)
        writeParcelable(topBarButtonsColor, flags)
        writeParcelable(topBarButtonsInactiveColor, flags)
        // Same layout as acceptedDocumentFormats: marker, size, then one name per element.
        barcodeFormats?.let { list ->
            writeInt(1)
            writeInt(list.size)
            list.forEach { writeString(it.name) }
        } ?: writeInt(0)
        useButtonsAllCaps?.let {
            writeInt(1)
            writeInt(if (it) 1 else 0)
        } ?: writeInt(0)
        gs1HandlingMode?.let { w ->
            writeInt(1)
            writeString(w.name)
        } ?: writeInt(0)
        msiPlesseyChecksumAlgorithm?.let { w ->
            writeInt(1)
            writeString(w.name)
        } ?: writeInt(0)
        lowPowerMode?.let {
            writeInt(1)
            writeInt(if (it) 1 else 0)
        } ?: writeInt(0)
        // Strings need no marker because writeString and readString carry null themselves.
        writeString(barcodesCountText)
        writeParcelable(barcodesCountTextColor, flags)
        writeString(clearButtonTitle)
        writeParcelable(detailsActionColor, flags)
        writeParcelable(detailsBackgroundColor, flags)
        writeParcelable(detailsPrimaryColor, flags)
        writeString(enableCameraButtonTitle)
        writeString(enableCameraExplanationText)
        writeString(fetchingStateText)
        writeString(noBarcodesTitle)
        writeString(submitButtonTitle)
        // codeDensity and cameraPreviewMode use the same 1-plus-name encoding as the other enums;
        // null writes only 0.
        codeDensity?.let { w ->
            writeInt(1)
            writeString(w.name)
        } ?: writeInt(0)
        replaceCancelButtonWithIcon?.let {
            writeInt(1)
            writeInt(if (it) 1 else 0)
        } ?: writeInt(0)
        cameraPreviewMode?.let { w ->
            writeInt(1)
            writeString(w.name)
        } ?: writeInt(0)
        // autoCancelTimeout goes out as a raw int and initialScanDelay as a double; neither is
        // converted or range-checked here.
        autoCancelTimeout?.let {
            writeInt(1)
            writeInt(it)
        } ?: writeInt(0)
        initialScanDelay?.let {
            writeInt(1)
            writeDouble(it)
        } ?: writeInt(0)
        // viewFinderEnabled is the last boolean; like the others it writes 1 and then 1 or 0, or
        // just 0 when null.
        viewFinderEnabled?.let {
            writeInt(1)
            writeInt(if (it) 1 else 0)
        } ?: writeInt(0)
        // Last write; a new field must be added at the same place in both this method and
        // createFromParcel, since nothing in the stream names the fields.
        writeParcelable(overlayConfiguration, flags)
    }
    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<BatchBarcodeScannerJsonConfiguration> = Creator()
    }

    // Rebuilds a configuration from a Parcel; it holds no state, so the single instance in CREATOR
    // serves every call.
    class Creator : Parcelable.Creator<BatchBarcodeScannerJsonConfiguration> {
       /**
        * Kotlin evaluates named arguments in the order they are written, so this argument list is
        * the read order and must match writeToParcel; moving an argument still compiles but
        * misreads the stream. For each marked field the marker is read first and, on 0, the value
        * read is skipped.
        */
       override fun createFromParcel(parcel: Parcel): BatchBarcodeScannerJsonConfiguration =
            BatchBarcodeScannerJsonConfiguration(
                version = parcel.readString(),
                screen = parcel.readString(),
                acceptedDocumentFormats=if (parcel.readInt() == 0) null else {
                            // The size is read only after marker 1 and also serves as the
                            // ArrayList's initial capacity; a negative size would make the
                            // constructor throw.
                            val size = parcel.readInt()
                            // apply returns the filled list itself, so the branch's value is the
                            // ArrayList assigned to acceptedDocumentFormats.
                            ArrayList<JsonBarcodeDocumentFormat>(size).apply {
                                repeat(size) {
                                    // readString()!! throws a NullPointerException if the slot
                                    // holds null, and valueOf throws IllegalArgumentException for
                                    // a name that is not a constant of the enum.
                                    add(JsonBarcodeDocumentFormat.valueOf(parcel.readString()!!))
                                }
                            }
                            },
                barcodesExtensionFilter=if (parcel.readInt() == 0) null else {
                    // Reads the name only when the marker was nonzero, mirroring the single string
                    // the write side emits after marker 1.
                    JsonBarcodesExtensionFilter.valueOf(parcel.readString()!!)
                },
                cameraOverlayColor=parcel.readParcelable(BatchBarcodeScannerJsonConfiguration::class.java.classLoader),
                cameraModule=if (parcel.readInt() == 0) null else {
                    JsonCameraModule.valueOf(parcel.readString()!!)
                },
                cameraZoomFactor=if (parcel.readInt() == 0) null else{
                        // cameraZoomFactor reads a double only after marker 1; no range check is
                        // applied, so any double written comes back unchanged.
                        parcel.readDouble()
                },
                cameraZoomRange=parcel.readParcelable(BatchBarcodeScannerJsonConfiguration::class.java.classLoader),
                cancelButtonTitle=parcel.readString(),
                engineMode=if (parcel.readInt() == 0) null else {
                    JsonEngineMode.valueOf(parcel.readString()!!)
                },
                finderLineColor=parcel.readParcelable(BatchBarcodeScannerJsonConfiguration::class.java.classLoader),
                finderLineWidth=if (parcel.readInt() == 0) null else parcel.readDouble(),
                finderTextHint=parcel.readString(),
                finderTextHintColor=parcel.readParcelable(BatchBarcodeScannerJsonConfiguration::class.java.classLoader),
                finderAspectRatio=parcel.readParcelable(BatchBarcodeScannerJsonConfiguration::class.java.classLoader),
                flashEnabled=if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                touchToFocusEnabled=if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                orientationLockMode=if (parcel.readInt() == 0) null else JsonOrientationLockMode.valueOf(parcel.readString()!!),
                minimumTextLength=if (parcel.readInt() == 0) null else parcel.readInt(),
                maximumTextLength=if (parcel.readInt() == 0) null else parcel.readInt(),
                minimum1DBarcodesQuietZone=if (parcel.readInt() == 0) null else parcel.readInt(),
                minFocusDistanceLock=if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                stripCheckDigits=if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                successBeepEnabled=if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                topBarBackgroundColor=parcel.readParcelable(BatchBarcodeScannerJsonConfiguration::class.java.classLoader),
                topBarButtonsColor=parcel.readParcelable(BatchBarcodeScannerJsonConfiguration::class.java.classLoader),
                topBarButtonsInactiveColor=parcel.readParcelable(BatchBarcodeScannerJsonConfiguration::class.java.classLoader),
                barcodeFormats=if (parcel.readInt() == 0) null else{
                    // Same layout as acceptedDocumentFormats, and the same exceptions apply to a
                    // null or unknown name.
                    val size = parcel.readInt()
                    ArrayList<JsonBarcodeFormat>(size).apply {
                        repeat(size) {
                            add(JsonBarcodeFormat.valueOf(parcel.readString()!!))
                        }
                    }
                  },
                useButtonsAllCaps=if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                gs1HandlingMode=if (parcel.readInt() == 0) null else JsonGs1HandlingMode.valueOf(parcel.readString()!!),
                msiPlesseyChecksumAlgorithm=if (parcel.readInt() == 0) null else JsonMSIPlesseyChecksumAlgorithm.valueOf(parcel.readString()!!),
                lowPowerMode=if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                barcodesCountText=parcel.readString(),
                barcodesCountTextColor=parcel.readParcelable(BatchBarcodeScannerJsonConfiguration::class.java.classLoader),
                clearButtonTitle=parcel.readString(),
                detailsActionColor=parcel.readParcelable(BatchBarcodeScannerJsonConfiguration::class.java.classLoader),
                detailsBackgroundColor=parcel.readParcelable(BatchBarcodeScannerJsonConfiguration::class.java.classLoader),
                detailsPrimaryColor=parcel.readParcelable(BatchBarcodeScannerJsonConfiguration::class.java.classLoader),
                enableCameraButtonTitle=parcel.readString(),
                enableCameraExplanationText=parcel.readString(),
                fetchingStateText=parcel.readString(),
                noBarcodesTitle=parcel.readString(),
                submitButtonTitle=parcel.readString(),
                codeDensity=if (parcel.readInt() == 0) null else JsonCodeDensity.valueOf(parcel.readString()!!),
                replaceCancelButtonWithIcon=if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                cameraPreviewMode=if (parcel.readInt() == 0) null else JsonCameraPreviewMode.valueOf(parcel.readString()!!),
                autoCancelTimeout=if (parcel.readInt() == 0) null else parcel.readInt(),
                initialScanDelay=if (parcel.readInt() == 0) null else parcel.readDouble(),
                viewFinderEnabled=if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                overlayConfiguration=parcel.readParcelable(BatchBarcodeScannerJsonConfiguration::class.java.classLoader),
            )
        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<BatchBarcodeScannerJsonConfiguration?> = arrayOfNulls(size)
    }
}

/**
 * Lists the parameters that are set in this configuration.
 */
internal fun BatchBarcodeScannerJsonConfiguration.getIterator(): List<BatchBarcodeScannerParameter> {
    // Each present field maps to a parameter marker without its value; the list follows
    // declaration order, and a configuration with all fields null gives an empty list.
    return listOfNotNull(
        version?.let { BatchBarcodeScannerParameter.Version },
        screen?.let { BatchBarcodeScannerParameter.Screen },
        acceptedDocumentFormats?.let { BatchBarcodeScannerParameter.AcceptedDocumentFormats },
        barcodesExtensionFilter?.let { BatchBarcodeScannerParameter.BarcodesExtensionFilter },
        cameraOverlayColor?.let { BatchBarcodeScannerParameter.CameraOverlayColor },
        cameraModule?.let { BatchBarcodeScannerParameter.CameraModule },
        cameraZoomFactor?.let { BatchBarcodeScannerParameter.CameraZoomFactor },
        cameraZoomRange?.let { BatchBarcodeScannerParameter.CameraZoomRange },
        cancelButtonTitle?.let { BatchBarcodeScannerParameter.CancelButtonTitle },
        engineMode?.let { BatchBarcodeScannerParameter.EngineMode },
        finderLineColor?.let { BatchBarcodeScannerParameter.FinderLineColor },
        finderLineWidth?.let { BatchBarcodeScannerParameter.FinderLineWidth },
        finderTextHint?.let { BatchBarcodeScannerParameter.FinderTextHint },
        finderTextHintColor?.let { BatchBarcodeScannerParameter.FinderTextHintColor },
        finderAspectRatio?.let { BatchBarcodeScannerParameter.FinderAspectRatio },
        flashEnabled?.let { BatchBarcodeScannerParameter.FlashEnabled },
        touchToFocusEnabled?.let { BatchBarcodeScannerParameter.TouchToFocusEnabled },
        orientationLockMode?.let { BatchBarcodeScannerParameter.OrientationLockMode },
        minimumTextLength?.let { BatchBarcodeScannerParameter.MinimumTextLength },
        maximumTextLength?.let { BatchBarcodeScannerParameter.MaximumTextLength },
        minimum1DBarcodesQuietZone?.let { BatchBarcodeScannerParameter.Minimum1DBarcodesQuietZone },
        minFocusDistanceLock?.let { BatchBarcodeScannerParameter.MinFocusDistanceLock },
        stripCheckDigits?.let { BatchBarcodeScannerParameter.StripCheckDigits },
        successBeepEnabled?.let { BatchBarcodeScannerParameter.SuccessBeepEnabled },
        topBarBackgroundColor?.let { BatchBarcodeScannerParameter.TopBarBackgroundColor },
        topBarButtonsColor?.let { BatchBarcodeScannerParameter.TopBarButtonsColor },
        topBarButtonsInactiveColor?.let { BatchBarcodeScannerParameter.TopBarButtonsInactiveColor },
        barcodeFormats?.let { BatchBarcodeScannerParameter.BarcodeFormats },
        useButtonsAllCaps?.let { BatchBarcodeScannerParameter.UseButtonsAllCaps },
        gs1HandlingMode?.let { BatchBarcodeScannerParameter.Gs1HandlingMode },
        msiPlesseyChecksumAlgorithm?.let { BatchBarcodeScannerParameter.MsiPlesseyChecksumAlgorithm },
        lowPowerMode?.let { BatchBarcodeScannerParameter.LowPowerMode },
        barcodesCountText?.let { BatchBarcodeScannerParameter.BarcodesCountText },
        barcodesCountTextColor?.let { BatchBarcodeScannerParameter.BarcodesCountTextColor },
        clearButtonTitle?.let { BatchBarcodeScannerParameter.ClearButtonTitle },
        detailsActionColor?.let { BatchBarcodeScannerParameter.DetailsActionColor },
        detailsBackgroundColor?.let { BatchBarcodeScannerParameter.DetailsBackgroundColor },
        detailsPrimaryColor?.let { BatchBarcodeScannerParameter.DetailsPrimaryColor },
        enableCameraButtonTitle?.let { BatchBarcodeScannerParameter.EnableCameraButtonTitle },
        enableCameraExplanationText?.let { BatchBarcodeScannerParameter.EnableCameraExplanationText },
        fetchingStateText?.let { BatchBarcodeScannerParameter.FetchingStateText },
        noBarcodesTitle?.let { BatchBarcodeScannerParameter.NoBarcodesTitle },
        submitButtonTitle?.let { BatchBarcodeScannerParameter.SubmitButtonTitle },
        codeDensity?.let { BatchBarcodeScannerParameter.CodeDensity },
        replaceCancelButtonWithIcon?.let { BatchBarcodeScannerParameter.ReplaceCancelButtonWithIcon },
        cameraPreviewMode?.let { BatchBarcodeScannerParameter.CameraPreviewMode },
        autoCancelTimeout?.let { BatchBarcodeScannerParameter.AutoCancelTimeout },
        initialScanDelay?.let { BatchBarcodeScannerParameter.InitialScanDelay },
        viewFinderEnabled?.let { BatchBarcodeScannerParameter.ViewFinderEnabled },
        overlayConfiguration?.let { BatchBarcodeScannerParameter.OverlayConfiguration }
    )
}
