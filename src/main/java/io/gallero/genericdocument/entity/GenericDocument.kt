/*
 * Models a document as a typed node holding fields, nested child documents and two confidence
 * floats, with lookups by type name and Parcelable support. Writing happens in this order: the
 * type; a count followed by each field; a count followed by each child, where each child writes
 * its whole subtree the same way; and then confidence and confidenceWeight. The creator mirrors
 * this order, recursing through CREATOR for children, so a change on one side needs the same
 * change on the other.
 */
package io.gallero.genericdocument.entity

import android.os.Parcel
import android.os.Parcelable

data class GenericDocument(
    val type: Type,
    val fields: List<Field>,
    val children: List<io.gallero.genericdocument.entity.GenericDocument>,
    val confidence: Float,
    val confidenceWeight: Float
) : Parcelable {

    data class Type(
        val name: String,
        val fullName: String,
        val normalizedName: String
    ) : Parcelable {

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Type> {
                override fun createFromParcel(parcel: Parcel): Type = Type(
                    name = parcel.readString(),
                    fullName = parcel.readString(),
                    normalizedName = parcel.readString()
                )

                override fun newArray(size: Int): Array<Type?> = arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(name)
            out.writeString(fullName)
            out.writeString(normalizedName)
        }
    }

    /**
     * Searches for a child document that has a specified type.
     *
     * @param name Name of type of a child document that is to be found.
     * @return [io.gallero.genericdocument.entity.GenericDocument] with the specified [name] located in this [io.gallero.genericdocument.entity.GenericDocument] children.
     * Returns `null` if such [io.gallero.genericdocument.entity.GenericDocument] was not found.
     */
    fun childByDocumentType(name: String): io.gallero.genericdocument.entity.GenericDocument? =
        children
            .firstOrNull { it.type.name == name }

    /**
     * An exact match on type.name wins first. Only if no field matches by name does it match
     * against the commonType enum name, skipping fields whose commonType is null. For example,
     * with fields named "X" (commonType C) and "C", the call fieldByTypeName("C") returns the
     * second field.
     */
    fun fieldByTypeName(name: String): Field? =
        fields
            .firstOrNull { it.type.name == name } ?: fields.firstOrNull {
            it.type.commonType?.name == name
        }

    /**
     * Matches on type.name only, never on commonType, and returns every hit in list order. No
     * match gives an empty list.
     */
    fun fieldsByTypeName(name: String): List<Field> =
        fields
            .filter { it.type.name == name }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<io.gallero.genericdocument.entity.GenericDocument> = object : Parcelable.Creator<io.gallero.genericdocument.entity.GenericDocument> {
            override fun createFromParcel(parcel: Parcel): io.gallero.genericdocument.entity.GenericDocument {
                val type = Type.CREATOR.createFromParcel(parcel)
                // The count written by writeToParcel sizes the list. A count of 0 makes 1..0 an
                // empty range, so no fields are read.
                val fieldsCount = parcel.readInt()

                val fields = ArrayList<Field>(fieldsCount)
                (1..fieldsCount).forEach {
                    fields += Field.CREATOR.createFromParcel(parcel)
                }

                val childrenCount = parcel.readInt()
                val children = ArrayList<io.gallero.genericdocument.entity.GenericDocument>(childrenCount)
                (1..childrenCount).forEach {
                    // Each child consumes its entire subtree before the next child starts.
                    children += io.gallero.genericdocument.entity.GenericDocument.CREATOR.createFromParcel(parcel)
                }

                // The floats sit after all nested documents, so they can only be read once the
                // child subtree is consumed.
                val confidence = parcel.readFloat()

                val confidenceWeight = parcel.readFloat()

                return io.gallero.genericdocument.entity.GenericDocument(type, fields, children, confidence, confidenceWeight)
            }

            override fun newArray(size: Int): Array<io.gallero.genericdocument.entity.GenericDocument?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        type.writeToParcel(out, flags)

        // The count prefix tells the creator how many fields to read back.
        out.writeInt(fields.size)
        fields.forEach { field ->
            field.writeToParcel(out, flags)
        }

        out.writeInt(children.size)
        children.forEach { child ->
            child.writeToParcel(out, flags)
        }

        out.writeFloat(confidence)
        out.writeFloat(confidenceWeight)
    }
}
