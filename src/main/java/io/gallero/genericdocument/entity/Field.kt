/*
 * Holds one document field (its type, an optional value, an optional image and an optional
 * validation status) and converts it to and from an Android Parcel. Each nullable member except
 * the image is written as an int presence flag (0 for null, 1 otherwise) followed by its payload.
 * The creators read the same items in the same order, so writer and reader must always change
 * together. Enum values are sent as their name strings and restored with valueOf.
 */
package io.gallero.genericdocument.entity

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

data class Field(
    val type: Type,
    val value: OcrResult?,
    val image: Bitmap?,
    val validationStatus: ValidationStatus?
) : Parcelable {

    data class Type(
        val name: String,
        val fullName: String,
        val normalizedName: String,
        val commonType: io.gallero.genericdocument.entity.CommonFieldType?
    ) : Parcelable {

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Type> {
                // Reads the three names in the order they were written, then the presence flag. A
                // 0 gives a null commonType; otherwise the next string must match a
                // CommonFieldType constant name, or valueOf throws.
                override fun createFromParcel(parcel: Parcel): Type = Type(
                    name = parcel.readString(),
                    fullName = parcel.readString(),
                    normalizedName = parcel.readString(),
                    commonType = if (parcel.readInt() == 0) null else parcel.readString()
                        .let { io.gallero.genericdocument.entity.CommonFieldType.valueOf(it) }
                )

                override fun newArray(size: Int): Array<Type?> = arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(name)
            out.writeString(fullName)
            out.writeString(normalizedName)

            // The flag tells the reader whether a string follows. For example, a null commonType
            // writes only the int 0 and no string.
            if (commonType == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeString(commonType.name)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Field> {
            override fun createFromParcel(parcel: Parcel): Field {
                // The nested Type is read directly with Type.CREATOR because writeToParcel writes
                // it inline, with no class marker. The image needs no flag of its own because
                // writeParcelable and readParcelable handle null themselves.
                return Field(
                    type = Type.CREATOR.createFromParcel(parcel),
                    value = if (parcel.readInt() == 0) null else OcrResult.CREATOR.createFromParcel(
                        parcel
                    ),
                    image = parcel.readParcelable(Field::class.java.classLoader),
                    validationStatus = if (parcel.readInt() == 0) null else parcel.readString()
                        .let { ValidationStatus.valueOf(it) }
                )
            }

            override fun newArray(size: Int): Array<Field?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Type's fields go first, unprefixed, so they must stay the first items the creator
        // consumes.
        type.writeToParcel(out, flags)

        if (value == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            value.writeToParcel(out, flags)
        }

        out.writeParcelable(image, flags)

        if (validationStatus == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(validationStatus.name)
        }
    }
}
