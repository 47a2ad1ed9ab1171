// Stands in for the native core of io.gallero.barcodescanner.BarcodeScanner (a closed .so library
// that can't be had): a Robolectric shadow of its external methods that decodes with ZXing.
// ZXing reads the symbologies it knows (QR, Data Matrix, Aztec, PDF417, EAN/UPC, Code 39/93/128,
// Codabar, ITF, RSS); it finds none of the others (MSI Plessey, postal codes, ...). The documents in
// the barcodes' text are parsed by BarcodeDocuments (vCard, SEPA, boarding pass, GS1).
package recogshadows

import android.graphics.Bitmap
import android.graphics.PointF
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.ResultMetadataType
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.multi.GenericMultipleBarcodeReader
import io.gallero.barcodescanner.BarcodeScanner
import io.gallero.barcodescanner.model.BarcodeItem
import io.gallero.barcodescanner.model.BarcodeMetadataKey
import io.gallero.barcodescanner.model.BarcodeScannerResult
import io.gallero.barcodescanner.model.BarcodeType
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import com.google.zxing.BarcodeFormat as ZxingFormat

@Implements(BarcodeScanner::class)
class ShadowBarcodeScanner {

    private var types: Set<BarcodeType> = emptySet()
    private var minimumTextLength = 0
    private var maximumTextLength = 0
    private var lowPowerMode = false
    private var gs1Handling = BarcodeDocuments.GS1_PARSE

    @Implementation
    fun ctor(nativeCodes: IntArray?): Long {
        types = nativeCodes?.toList()?.mapNotNull(::typeOfCode)?.toSet() ?: emptySet()
        return 1L
    }

    @Implementation
    fun dtor(coreInstancePtr: Long) {
        types = emptySet()
    }

    @Implementation
    fun setEngineMode(coreInstancePtr: Long, mode: Int) {
        // ZXing has one engine: every mode decodes the same way.
    }

    @Implementation
    fun setBarcodeFormatsFilter(coreInstancePtr: Long, nativeCodes: IntArray) {
        types = nativeCodes.toList().mapNotNull(::typeOfCode).toSet()
    }

    @Implementation
    fun setAdditionalParameters(
        coreInstancePtr: Long, minimumTextLength: Int, maximumTextLength: Int, minimum1DQuietZoneSize: Int,
        gs1Handling: Int, msiPlesseyChecksumAlgorithms: Int, stripCheckDigit: Boolean, lowPowerMode: Boolean,
        codeDensity: Int, isMultiCode128Enabled: Boolean
    ) {
        this.minimumTextLength = minimumTextLength
        this.maximumTextLength = maximumTextLength
        this.lowPowerMode = lowPowerMode
        this.gs1Handling = gs1Handling
    }

    @Implementation
    fun recognize(
        coreInstancePtr: Long, nv21: ByteArray?, width: Int, height: Int, orientation: Int, isLive: Boolean
    ): BarcodeScannerResult = recognizeInArea(coreInstancePtr, nv21, width, height, 0, 0, width, height, orientation, isLive)

    @Implementation
    fun recognizeInArea(
        coreInstancePtr: Long, nv21: ByteArray?, width: Int, height: Int,
        areaLeft: Int, areaTop: Int, areaWidth: Int, areaHeight: Int, orientation: Int, isLive: Boolean
    ): BarcodeScannerResult {
        val left = areaLeft.coerceIn(0, width)
        val top = areaTop.coerceIn(0, height)
        val w = minOf(areaWidth, width - left)
        val h = minOf(areaHeight, height - top)
        if (nv21 == null || w <= 0 || h <= 0) return BarcodeScannerResult(false, emptyList())
        val grey = PlanarYUVLuminanceSource(nv21, width, height, left, top, w, h, false).matrix
        return decode(grey, w, h, orientation, left.toFloat(), top.toFloat())
    }

    @Implementation
    fun recognizeBitmap(coreInstancePtr: Long, bitmap: Bitmap, orientation: Int): BarcodeScannerResult {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val grey = RGBLuminanceSource(bitmap.width, bitmap.height, pixels).matrix
        return decode(grey, bitmap.width, bitmap.height, orientation, 0f, 0f)
    }

    /**
     * Reads the grey image turned upright by [orientation] (the clockwise turn the frame needs),
     * then, if nothing is found, in the other quarter turns, as the core finds codes at any angle.
     * Points come back in the coordinates of the frame the image was cut from.
     */
    private fun decode(grey: ByteArray, width: Int, height: Int, orientation: Int, offsetX: Float, offsetY: Float): BarcodeScannerResult {
        val formats = types.mapNotNull(::zxingFormatOf)
        if (formats.isEmpty()) return BarcodeScannerResult(false, emptyList())
        val hints = mapOf(
            DecodeHintType.POSSIBLE_FORMATS to formats,
            DecodeHintType.TRY_HARDER to !lowPowerMode,
            // FNC1 separators kept as GS characters, so GS1 element strings can be parsed
            DecodeHintType.ASSUME_GS1 to (gs1Handling != BarcodeDocuments.GS1_NONE)
        )
        val first = ((orientation % 360 + 360) % 360) / 90
        for (turns in (0..3).map { (first + it) % 4 }) {
            var image = Triple(grey, width, height)
            repeat(turns) { image = turnClockwise(image.first, image.second, image.third) }
            val source = PlanarYUVLuminanceSource(image.first, image.second, image.third, 0, 0, image.second, image.third, false)
            val results: Array<Result> = try {
                GenericMultipleBarcodeReader(MultiFormatReader()).decodeMultiple(BinaryBitmap(HybridBinarizer(source)), hints)
            } catch (e: NotFoundException) {
                emptyArray()
            }
            val items = results
                .filter { r -> r.text.length >= minimumTextLength && (maximumTextLength <= 0 || r.text.length <= maximumTextLength) }
                .distinctBy { it.barcodeFormat to it.text }
                .mapNotNull { r ->
                    val type = typeOf(r.barcodeFormat) ?: return@mapNotNull null
                    val extension = r.resultMetadata?.get(ResultMetadataType.UPC_EAN_EXTENSION) as? String
                    val symbology = r.resultMetadata?.get(ResultMetadataType.SYMBOLOGY_IDENTIFIER) as? String
                    val gs1 = symbology in gs1Symbologies
                    val text = if (gs1 && r.text.startsWith(symbology!!)) r.text.substring(symbology.length) else r.text
                    BarcodeItem(
                        rawString = text,
                        rawBytes = r.rawBytes ?: r.text.toByteArray(Charsets.ISO_8859_1),
                        pointsList = r.resultPoints.orEmpty().filterNotNull().map { p ->
                            var x = p.x
                            var y = p.y
                            var turnedWidth = image.second
                            var turnedHeight = image.third
                            repeat(turns) {
                                // Undo one clockwise turn: (x, y) in an image turnedWidth wide came
                                // from (y, turnedWidth - 1 - x).
                                val ox = y
                                y = turnedWidth - 1 - x
                                x = ox
                                turnedWidth = turnedHeight.also { turnedHeight = turnedWidth }
                            }
                            PointF(x + offsetX, y + offsetY)
                        },
                        type = type,
                        formattedResult = BarcodeDocuments.parse(text, gs1, gs1Handling),
                        image = null,
                        metadata = if (extension != null) mapOf(BarcodeMetadataKey.UpcEanExtension to extension) else emptyMap()
                    )
                }
            if (items.isNotEmpty()) return BarcodeScannerResult(true, items)
        }
        return BarcodeScannerResult(false, emptyList())
    }

    /** The grey image turned by 90 degrees clockwise: the result is [height] wide. */
    private fun turnClockwise(grey: ByteArray, width: Int, height: Int): Triple<ByteArray, Int, Int> {
        val turned = ByteArray(grey.size)
        for (y in 0 until height) for (x in 0 until width) turned[x * height + (height - 1 - y)] = grey[y * width + x]
        return Triple(turned, height, width)
    }

    private companion object {
        /** The native codes of BarcodeScanner.toNativeCode, read back. */
        val typesByCode = mapOf(
            0 to BarcodeType.AZTEC, 1 to BarcodeType.CODABAR, 2 to BarcodeType.CODE_39, 3 to BarcodeType.CODE_93,
            4 to BarcodeType.CODE_128, 5 to BarcodeType.DATA_MATRIX, 6 to BarcodeType.EAN_8, 7 to BarcodeType.EAN_13,
            8 to BarcodeType.ITF, 10 to BarcodeType.PDF_417, 11 to BarcodeType.QR_CODE, 12 to BarcodeType.RSS_14,
            13 to BarcodeType.RSS_EXPANDED, 14 to BarcodeType.UPC_A, 15 to BarcodeType.UPC_E, 17 to BarcodeType.MSI_PLESSEY,
            18 to BarcodeType.IATA_2_OF_5, 19 to BarcodeType.INDUSTRIAL_2_OF_5, 20 to BarcodeType.CODE_25,
            21 to BarcodeType.MICRO_QR_CODE, 22 to BarcodeType.USPS_INTELLIGENT_MAIL, 23 to BarcodeType.ROYAL_MAIL,
            24 to BarcodeType.JAPAN_POST, 25 to BarcodeType.ROYAL_TNT_POST, 26 to BarcodeType.AUSTRALIA_POST,
            27 to BarcodeType.DATABAR_LIMITED, 29 to BarcodeType.GS1_COMPOSITE
        )

        /** The symbologies ZXing decodes, by the same names. */
        val zxingByType = listOf(
            BarcodeType.AZTEC, BarcodeType.CODABAR, BarcodeType.CODE_39, BarcodeType.CODE_93, BarcodeType.CODE_128,
            BarcodeType.DATA_MATRIX, BarcodeType.EAN_8, BarcodeType.EAN_13, BarcodeType.ITF, BarcodeType.PDF_417,
            BarcodeType.QR_CODE, BarcodeType.RSS_14, BarcodeType.RSS_EXPANDED, BarcodeType.UPC_A, BarcodeType.UPC_E
        ).associateWith { ZxingFormat.valueOf(it.name) }

        /** ISO/IEC 15424 symbology identifiers that mark GS1 data (GS1-128, DataBar, GS1 DataMatrix, GS1 QR). */
        val gs1Symbologies = setOf("]C1", "]e0", "]d2", "]Q3")

        fun typeOfCode(code: Int): BarcodeType? = typesByCode[code]
        fun zxingFormatOf(type: BarcodeType): ZxingFormat? = zxingByType[type]
        fun typeOf(format: ZxingFormat): BarcodeType? = zxingByType.entries.firstOrNull { it.value == format }?.key
    }
}
