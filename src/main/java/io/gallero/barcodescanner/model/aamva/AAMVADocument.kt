package io.gallero.barcodescanner.model.aamva

import android.os.Parcel
import android.os.Parcelable

import io.gallero.barcodescanner.model.BarCodeFormattedResult

/**
 * Class for storing driver's license / ID card parse result.
 */
data class AAMVADocument(
        /**
         * Raw header string, e.g. for format
         *
         * @ANSI D00320100DL00410359ZC07320017DLDCABZCBZCCUBZDACCZDADCZDAFNONEZDAGZDAHZDAINONEZDAJZDAKNONEZDALZDAMZDANZDAOZDAPZDAQIL0100138ABCDEF1ZDARZDASZDAUNONEZDAWHZDAXZDAYZDAZBROZABRO$            CAU$AP$AFNONEZDDACY
         *
         * header string is
         *
         * @ANSI D00320100DL00410359ZC07320017DLDCABZCBZCCUBZDACCZDADCZDAFNONEZDAGZDAHZDAINONEZDAJZDAKNONEZDALZDAMZDANZDAOZDAPZDAQIL0100138ABCDEF1ZDARZDASZDAUNONEZDAWHZDAXZDAYZDAZBROZABRO$
         *

         * the rest of the string is
         *
         * CAU$AP$AFNONEZDDACY
         *
         * headerRawString is "@ANSI D 003 2010 0 01 DL 00410359 ZC 07320017 DLDCABZCBZCCUBZDACCZDADCZDAFNONEZDAGZDAHZDAINONEZDAJZDAKNONEZDALZDAMZDANZDAOZDAPZDAQIL0100138ABCDEF1ZDARZDASZDAUNONEZDAWHZDAXZDAYZDAZBROZABRO$"
         */
        @JvmField
        var headerRawString: String = "",
        /**
         * Document file type. Should be AAMVA.
         */
        @JvmField
        var fileType: String = "",
        /**
         * Issuer identification number. (also known as IIN, it used to be known as IID, abbreviated to II)
         */
        @JvmField
        var issuerIdentificationNumber: String = "",
        /**
         * AAMVA version number.
         */
        @JvmField
        var AAMVAVersionNumber: String = "",
        /**
         * Jurisdiction version number.
         */
        @JvmField
        var jurisdictionVersionNumber: String = "",
        /**
         * Number of subfiles.
         */
        @JvmField
        var numberOfEntries: Int = 0,
        /**
         * Information about each subfile.
         */
        @JvmField
        var subfiles: List<AAMVADocumentSubfile> = emptyList()
) : BarCodeFormattedResult(DOCUMENT_FORMAT) {

    /**
     * Holds the format tag passed to the base class and the Parcelable creator used by Android to
     * rebuild instances.
     */
    companion object {
        /**
         * AAMVA barcode document format string.
         */
        const val DOCUMENT_FORMAT = "AAMVA"

        @JvmField
        val CREATOR: Parcelable.Creator<AAMVADocument> = Creator()
    }

    class Creator : Parcelable.Creator<AAMVADocument> {
        override fun newArray(size: Int): Array<AAMVADocument?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): AAMVADocument {
            // Reads must follow exactly the order written in writeToParcel: five strings, the
            // entry count, then the subfile count and subfiles. Any reordering on one side
            // corrupts every later value.
            return AAMVADocument(
                    headerRawString = parcel.readString()!!,
                    fileType = parcel.readString()!!,
                    issuerIdentificationNumber = parcel.readString()!!,
                    AAMVAVersionNumber = parcel.readString()!!,
                    jurisdictionVersionNumber = parcel.readString()!!,
                    numberOfEntries = parcel.readInt(),
                    subfiles = parcel.readInt().let { count ->
                        ArrayList<AAMVADocumentSubfile>(count).apply {
                            // Each subfile consumes its own bytes from the same parcel, so
                            // subfiles are read back in the order they were written. A count of
                            // zero yields an empty list.
                            repeat(count) { add(AAMVADocumentSubfile.CREATOR.createFromParcel(parcel)) }
                        }
                    }
            )
        }
    }

    /**
     * Keep this order in step with createFromParcel. Null is never written for the strings because
     * the properties are non-null, which is what lets the reader use !!.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(headerRawString)
            writeString(fileType)
            writeString(issuerIdentificationNumber)
            writeString(AAMVAVersionNumber)
            writeString(jurisdictionVersionNumber)
            // numberOfEntries is written as stored and is never checked against subfiles.size;
            // both are kept, so they can differ.
            writeInt(numberOfEntries)
            // The real list size is written before the items so the reader knows how many subfiles
            // to read.
            writeInt(subfiles.size)
            subfiles.forEach {
                it.writeToParcel(out, flags)
            }
        }
    }
}
