/*
 * Holds one scan result and moves it between Android components as a Parcelable. The result is its
 * text, raw bytes, bit count, points, format, optional parsed result and details, extension
 * metadata and an optional image. The secondary constructors funnel into the primary one, filling
 * in numBits or image. writeToParcel and BarcodeResultCreator must keep the same field order.
 */
package quarovel

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import io.gallero.barcodescanner.model.BarCodeFormattedResult

/**
 * The primary constructor takes numBits as given and leaves image null; resultPoints is a var, so
 * the array can be replaced after creation.
 */
public class BarcodeItem2(
    val text: String,
    val rawBytes: ByteArray,
    val numBits: Int,
    var resultPoints: Array<ScanPoint>,
    val barcodeFormat: BarcodeFormat,
    val formattedResult: BarCodeFormattedResult?,
    val formattedData: BarcodeItemDetails?,
    val metadata: Map<BarcodeExtension, String>
) : Parcelable {

    /**
     * Set only by the image-taking constructor or later assignment. It is not written to the
     * parcel, so an item rebuilt through CREATOR has image null.
     */
    public var image: Bitmap? = null

    /**
     * Derives numBits as eight per raw byte, so 5 bytes give 40 bits, then goes through the
     * image-taking constructor below.
     */
    public constructor(
        text: String,
        rawBytes: ByteArray,
        resultPoints: Array<ScanPoint>,
        format: BarcodeFormat,
        documentFormat: BarCodeFormattedResult?,
        formattedData: BarcodeItemDetails?,
        image: Bitmap?,
        metadata: Map<BarcodeExtension, String>
    ) : this(text, rawBytes, rawBytes.size * 8, resultPoints, format, documentFormat, formattedData, image, metadata)

    /**
     * Appends the UPC/EAN extension after one space when that key is present: text 012345678905
     * with extension 12 gives "012345678905 12". Otherwise it returns the text alone.
     */
    public fun getTextWithExtension(): String = if (metadata.containsKey(BarcodeExtension.UpcEanExtension)) {
        "$text ${metadata[BarcodeExtension.UpcEanExtension]}"
    } else {
        text
    }

    /**
     * Runs the primary constructor first, then sets image.
     */
    public constructor(
        text: String,
        rawBytes: ByteArray,
        numBits: Int,
        resultPoints: Array<ScanPoint>,
        barcodeFormat: BarcodeFormat,
        barcodeDocumentFormat: BarCodeFormattedResult?,
        formattedData: BarcodeItemDetails?,
        image: Bitmap?,
        metadata: Map<BarcodeExtension, String>
    ) : this(text, rawBytes, numBits, resultPoints, barcodeFormat, barcodeDocumentFormat, formattedData, metadata) {
        this.image = image
    }

    /**
     * Copies item with new formattedData. rawBytes, the resultPoints array, image and metadata are
     * the same objects, not copies, so changing an array element shows in both items.
     */
    public constructor(item: BarcodeItem2, formattedData: BarcodeItemDetails?) : this(
        text = item.text,
        rawBytes = item.rawBytes,
        numBits = item.numBits,
        resultPoints = item.resultPoints,
        barcodeFormat = item.barcodeFormat,
        barcodeDocumentFormat = item.formattedResult,
        formattedData = formattedData,
        image = item.image,
        metadata = item.metadata,
    )

    public override fun describeContents(): Int {
        return 0
    }

    /**
     * This field order is the wire format: text, bytes, numBits, point count then each point,
     * format name, formatted result, a 1/0 flag then details, then the metadata count and
     * name/value pairs.
     */
    public override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(text)
        out.writeByteArray(rawBytes)
        out.writeInt(numBits)
        val points = resultPoints
        val length = points.size
        out.writeInt(length)
        for (i in 0 until length) {
            points[i].writeToParcel(out, flags)
        }
        out.writeString(barcodeFormat.name)

        out.writeParcelable(formattedResult, flags)

        // Flag 1 means the details follow and 0 means null, so the reader knows whether to read
        // them.
        formattedData?.let {
            out.writeInt(1)
            it.writeToParcel(out, flags)
        } ?: run {
            out.writeInt(0)
        }

        out.writeInt(metadata.size)

        // Keys are written by enum name and read back with BarcodeExtension.valueOf.
        for ((key, value) in metadata) {
            out.writeString(key.name)
            out.writeString(value)
        }
    }

    public class BarcodeResultCreator : Parcelable.Creator<BarcodeItem2> {
        /**
         * Kotlin evaluates named arguments in the order written, so listing them in write order
         * keeps the reads aligned; reordering them would misread the parcel. A null text or byte
         * array throws, and so does a format or key name with no matching constant.
         */
        public override fun createFromParcel(parcel: Parcel): BarcodeItem2 {
            val text = parcel.readString()
            val rawBytes = parcel.createByteArray()
            val numBits = parcel.readInt()
            val pointCount = parcel.readInt()
            return BarcodeItem2(
                text = text!!,
                rawBytes = rawBytes!!,
                numBits = numBits,
                resultPoints = Array(pointCount) {
                    ScanPoint.CREATOR.createFromParcel(parcel)
                },
                barcodeFormat = BarcodeFormat.valueOf(parcel.readString()!!),
                formattedResult = parcel.readParcelable(BarcodeItem2::class.java.classLoader),
                formattedData = if (parcel.readInt() == 0) null else BarcodeItemDetails.CREATOR.createFromParcel(parcel),
                metadata = mutableMapOf<BarcodeExtension, String>().apply { repeat(parcel.readInt()) { this[BarcodeExtension.valueOf(parcel.readString()!!)] = parcel.readString()!! }}
            )
        }

        public override fun newArray(size: Int): Array<BarcodeItem2?> {
            return arrayOfNulls(size)
        }
    }

    public companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<BarcodeItem2> = BarcodeResultCreator()
    }
}
