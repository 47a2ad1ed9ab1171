/*
 * Holds one text-scanning step read from JSON and lets it pass between Android components as a
 * Parcelable. Nullable numeric and boolean fields are written after an int flag, 0 for null and 1
 * for present. The parcel constructor reads the fields back in exactly the order writeToParcel
 * writes them.
 */
package io.gallero.sdk.ui.view.generictext.configuration.json

import android.os.Parcel
import android.os.Parcelable

import io.gallero.sdk.ui.configuration.json.JsonAspectRatio

data class JsonTextDataScannerStep(
    var guidanceText: String,
    var pattern: String?,
    var shouldMatchSubstring: Boolean?,
    var preferredZoom: Double,
    var aspectRatio: JsonAspectRatio,
    var unzoomedFinderHeight: Double?,
    var allowedSymbols: String?,
    var significantShakeDelay: Long?
) : Parcelable {

    /**
     * Any change to field order or encoding must be mirrored in writeToParcel, or every later read
     * is shifted. A null guidanceText or aspectRatio in the parcel throws here through !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readDouble(),
        parcel.readParcelable<JsonAspectRatio>(JsonTextDataScannerStep::class.java.classLoader)!!,
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readLong()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(guidanceText)
            writeString(pattern)
            // For example, false is written as 1 then 0. The constructor reads that back as
            // present, then 0 != 0, giving false.
            shouldMatchSubstring.let {
                if (it == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(if (it) 1 else 0)
                }
            }
            writeDouble(preferredZoom)
            writeParcelable(aspectRatio, flags)
            unzoomedFinderHeight.let {
                if (it == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    writeDouble(it)
                }
            }
            writeString(allowedSymbols)
            significantShakeDelay.let {
                if (it == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeLong(it)
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Android's parcel framework finds it as the static creator field.
     */
    companion object CREATOR : Parcelable.Creator<JsonTextDataScannerStep> {
        override fun createFromParcel(parcel: Parcel): JsonTextDataScannerStep {
            return JsonTextDataScannerStep(parcel)
        }

        override fun newArray(size: Int): Array<JsonTextDataScannerStep?> {
            return arrayOfNulls(size)
        }
    }
}
