package io.gallero.sdk.persistence

import android.graphics.PointF
import android.os.Parcel
import android.os.Parcelable
import io.gallero.sdk.core.contourdetector.DetectionStatus
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.process.TuneOperation
import java.io.Serializable
import java.util.UUID

/**
 * Represents a page in the document.
 *
 * @property pageId Page ID.
 * @property polygon Polygon outlining the document.
 * @property detectionStatus Document detection status.
 * @property filter Filter to apply to the document image.
 */
data class Page(
        val pageId: String = UUID.randomUUID().toString(),
        /**
         * Polygon outlining the document.
         */
        val polygon: List<PointF> = listOf(),
        /**
         * Document detection status.
         */
        val detectionStatus: DetectionStatus = DetectionStatus.OK,
        /**
         * Filter of the document image.
         */
        val filter: ImageFilterType = ImageFilterType.NONE,
        /**
         * Limit the maximum size of a saved document image.
         */
        val documentImageSizeLimit: Size = Size(),
        /**
         * Page tunings
         */
        val tunes: List<TuneOperation> = listOf(),
        val filterOrder: Int = 0,
        /**
         * Source of the page image.
         */
        val pageImageSource: PageImageSource = PageImageSource.UNDEFINED
) : Parcelable, Serializable {

    /**
     * Pages built with this constructor keep the default filter NONE and an unlimited size.
     */
    constructor(
            pageId: String = UUID.randomUUID().toString(),
            polygon: List<PointF> = listOf(),
            detectionStatus: DetectionStatus = DetectionStatus.OK
    ) : this(pageId, polygon, detectionStatus, ImageFilterType.NONE, Size())

    constructor(
            pageId: String = UUID.randomUUID().toString(),
            polygon: List<PointF> = listOf(),
            detectionStatus: DetectionStatus = DetectionStatus.OK,
            filter: ImageFilterType
    ) : this(pageId, polygon, detectionStatus, filter, Size())

    /**
     * Pages built with this constructor get no tunes and filterOrder 0.
     */
    constructor(
            pageId: String = UUID.randomUUID().toString(),
            polygon: List<PointF> = listOf(),
            detectionStatus: DetectionStatus = DetectionStatus.OK,
            filter: ImageFilterType,
            documentImageSizeLimit: Size
    ) : this(pageId, polygon, detectionStatus, filter, documentImageSizeLimit, listOf(), 0)

    /**
     * Represents the size of a document's image.
     *
     * @property width Maximum width (px) of the document's image. An `Int.MAX_VALUE` value means that there is no limit.
     * @property height Maximum height (px) of the document's image. An `Int.MAX_VALUE` value means that there is no limit.
     */
    data class Size(
            val width: Int = Int.MAX_VALUE /* Not limit */,
            val height: Int = Int.MAX_VALUE /* Not limit */
    ) : Serializable

    override fun describeContents(): Int = 0

    /**
     * The write order must match the read order in Creator.createFromParcel; adding, removing or
     * reordering a field breaks pages that are read back.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(pageId)

        // Lists are written as a count followed by the items, so the reader knows how many to
        // read.
        out.writeInt(polygon.size)
        for (point in polygon)
            out.writeParcelable(point, flags)

        // Enums are stored by name, so renaming a constant makes valueOf throw when reading.
        out.writeString(detectionStatus.name)
        out.writeString(filter.name)
        // Size is written as a Serializable rather than as two ints.
        out.writeSerializable(documentImageSizeLimit)
        out.writeInt(tunes.size)
        for (tune in tunes)
            out.writeParcelable(tune, flags)

        out.writeInt(filterOrder)
        out.writeString(pageImageSource.name)
    }

    class Creator : Parcelable.Creator<Page> {
        override fun createFromParcel(parcel: Parcel): Page {
            // The numbered comments give the read order, which mirrors writeToParcel.
            val pageId = parcel.readString() // 1

            val pointsCount = parcel.readInt() // 2
            val polygon = ArrayList<PointF>(pointsCount)
            for (i in 0 until pointsCount)
                polygon.add(parcel.readParcelable(Page::class.java.classLoader))

            // valueOf throws IllegalArgumentException on an unknown name.
            val detectionStatus = DetectionStatus.valueOf(parcel.readString()) // 3
            val filter = ImageFilterType.valueOf(parcel.readString()) // 4
            val documentSizeLimit = parcel.readSerializable() as Size // 5
            val tunesCount = parcel.readInt() // 6
            val tunes = ArrayList<TuneOperation>(tunesCount)
            for (i in 0 until tunesCount)
                tunes.add(parcel.readParcelable(Page::class.java.classLoader))

            val filterOrder = parcel.readInt() // 7
            val pageImageSource = PageImageSource.valueOf(parcel.readString()) // 8

            return Page(pageId, polygon, detectionStatus, filter, documentSizeLimit, tunes, filterOrder, pageImageSource)
        }

        override fun newArray(size: Int): Array<Page?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Page> = Creator()
    }
}
