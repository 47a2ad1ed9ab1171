package io.gallero.barcodescanner

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF

import disposable.NativeDisposable

import io.gallero.barcodescanner.model.BarcodeScannerConfig
import io.gallero.barcodescanner.model.BarcodeScannerResult
import io.gallero.barcodescanner.model.BarcodeType

class BarcodeScanner(scannerConfig: BarcodeScannerConfig) : NativeDisposable() {

    @JvmField
    var config: BarcodeScannerConfig = scannerConfig

    /**
     * Creates the native scanner instance for the given barcode types
     * @return native ptr to the underlying instance representation
     * @param nativeCodes native representation of the [BarcodeType]
     */
    private external fun ctor(nativeCodes: IntArray?): Long

    /**
     * Release the resources associated with given native ptr to barcode scanner instance representation
     */
    override external fun dtor(coreInstancePtr: Long)

    private external fun setEngineMode(coreInstancePtr: Long, mode: Int)

    /**
     * Recognition method. Accepts the NV21 image format with it's plane data representation.
     *
     * @param coreInstancePtr native ptr to the underlying instance representation
     * @param nv21 plane data of the NV21 image format
     * @param width image width
     * @param height image height
     * @param orientation required orientation of image
     * @param isLive flag that represents defines is scanning live
     * @return result of the barcode scanning procedure
     * */
    private external fun recognize(
        coreInstancePtr: Long,
        nv21: ByteArray?,
        width: Int,
        height: Int,
        orientation: Int,
        isLive: Boolean
    ): BarcodeScannerResult

    /**
     * Recognition method. Accepts the [Bitmap] image format.
     *
     * @param coreInstancePtr native ptr to the underlying instance representation
     * @param bitmap [Bitmap]
     * @param orientation required orientation of image
     * @return result of the barcode scanning procedure
     * */
    private external fun recognizeBitmap(
        coreInstancePtr: Long,
        bitmap: Bitmap,
        orientation: Int
    ): BarcodeScannerResult

    /**
     * Recognition method. Accepts the NV21 image format with it's plane data representation.
     * Provides possibility to detect the stuff in the defined region only.
     *
     * @param coreInstancePtr native ptr to the underlying instance representation
     * @param nv21 plane data of the NV21 image format
     * @param width image width
     * @param height image height
     * @param areaLeft Left coordinate of the rectangular area to scan in, in pixels
     * @param areaTop Top coordinate of the rectangular area to scan in, in pixels
     * @param areaWidth Width of the rectangular area to scan in, in pixels
     * @param areaHeight Height of the rectangular area to scan in, in pixels
     * @param orientation required orientation of image
     * @param isLive flag that represents defines is scanning live
     * @return result of the barcode scanning procedure
     * */
    private external fun recognizeInArea(
        coreInstancePtr: Long,
        nv21: ByteArray?,
        width: Int, height: Int,
        areaLeft: Int, areaTop: Int, areaWidth: Int, areaHeight: Int,
        orientation: Int,
        isLive: Boolean
    ): BarcodeScannerResult

    /**
     * Sets the filter for BarcodeFormats.
     *
     * @param coreInstancePtr native ptr to the underlying instance representation
     * @param nativeCodes native representation of the [BarcodeType]
     * */
    private external fun setBarcodeFormatsFilter(
        coreInstancePtr: Long,
        nativeCodes: IntArray
    )

    private external fun setAdditionalParameters(
        coreInstancePtr: Long,
        minimumTextLength: Int,
        maximumTextLength: Int,
        minimum1DQuietZoneSize: Int,
        gs1Handling: Int,
        msiPlesseyChecksumAlgorithms: Int,
        stripCheckDigit: Boolean,
        lowPowerMode: Boolean,
        codeDensity: Int,
        isMultiCode128Enabled: Boolean
    )

    /**
     * The native instance starts filtered to the configured formats, and configureNative then
     * applies the full config.
     */
    override fun ctor(): Long {
        return ctor(config.barcodeFormats.toNativeCodes())
    }

    override fun configureNative(coreInstancePtr: Long) {
        applyConfig(coreInstancePtr)
    }


    /**
     * Synchronized so engine-mode changes and recognition on the one native instance cannot
     * interleave between threads.
     */
    @Synchronized
    fun recognizeNv21(nv21: ByteArray,
                      width: Int, height: Int,
                      orientation: Int,
                      isLive: Boolean): BarcodeScannerResult = runDisposing {
        if (isLive) applyLiveEngineMode(it) else applyStillEngineMode(it)
        // Next-gen mode is set before recognizing, and the orientation it receives is always 0 in
        // that mode.
        recognize(it, nv21, width, height, adjustOrientation(orientation), isLive)
    }

    @Synchronized
    fun recognizeBitmapImage(bitmap: Bitmap, orientation: Int): BarcodeScannerResult = runDisposing {
        applyStillEngineMode(it)
        recognizeBitmap(it, bitmap, adjustOrientation(orientation))
    }

    @Synchronized
    fun recognizeInAreaRect(nv21: ByteArray,
                            areaRect: Rect,
                            width: Int, height: Int,
                            orientation: Int,
                            isLive: Boolean): BarcodeScannerResult = runDisposing {
        if (isLive) applyLiveEngineMode(it) else applyStillEngineMode(it)
        val rect = RectF(areaRect)

        if (isNextGen) {
            // The rect is mapped only in next-gen mode, where adjustOrientation passes 0 to the
            // native side, so the area must already be in rotated coordinates. Height and width
            // are passed swapped here, so mapRectToRotation's srcWidth is the image height.
            mapRectToRotation(orientation, height, width, rect)
        }

        // Float edges are truncated toward zero, so a fractional rect can lose up to one pixel on
        // each edge.
        val left = rect.left.toInt()
        val top = rect.top.toInt()
        val areaWidth = rect.width().toInt()
        val areaHeight = rect.height().toInt()

        recognizeInArea(it, nv21, width, height, left, top, areaWidth, areaHeight,
            adjustOrientation(orientation), isLive)
    }

    @Synchronized
    fun setConfig(config: BarcodeScannerConfig) {
        // The field is assigned first so applyConfig reads the new config. The assignment happens
        // even if runDisposing does not run the block.
        this.config = config
        runDisposing {
            applyConfig(it)
        }
    }

    // Native barcode format codes
    fun BarcodeType.toNativeCode(): Int = when (this) {
        BarcodeType.AZTEC -> 0
        BarcodeType.CODABAR -> 1
        BarcodeType.CODE_39 -> 2
        BarcodeType.CODE_93 -> 3
        BarcodeType.CODE_128 -> 4
        BarcodeType.DATA_MATRIX -> 5
        BarcodeType.EAN_8 -> 6
        BarcodeType.EAN_13 -> 7
        BarcodeType.ITF -> 8
        BarcodeType.PDF_417 -> 10
        BarcodeType.QR_CODE -> 11
        BarcodeType.RSS_14 -> 12
        BarcodeType.RSS_EXPANDED -> 13
        BarcodeType.UPC_A -> 14
        BarcodeType.UPC_E -> 15
        BarcodeType.MSI_PLESSEY -> 17
        BarcodeType.IATA_2_OF_5 -> 18
        BarcodeType.INDUSTRIAL_2_OF_5 -> 19
        BarcodeType.CODE_25 -> 20
        BarcodeType.MICRO_QR_CODE -> 21
        BarcodeType.USPS_INTELLIGENT_MAIL -> 22
        BarcodeType.ROYAL_MAIL -> 23
        BarcodeType.JAPAN_POST -> 24
        BarcodeType.ROYAL_TNT_POST -> 25
        BarcodeType.AUSTRALIA_POST -> 26
        BarcodeType.DATABAR_LIMITED -> 27
        BarcodeType.GS1_COMPOSITE -> 29
    }

    fun List<BarcodeType>.toNativeCodes(): IntArray {
        // The output keeps list order and duplicates; an empty list gives an empty array.
        return IntArray(size) { i -> get(i).toNativeCode() }
    }

    val isNextGen get() = config.coreEngineMode == EngineMode.NEXT_GEN
    /**
     * Next-gen mode gets 0 because the area rect is rotated on this side and the native call needs
     * no further rotation.
     */
    fun adjustOrientation(sensorImageOrientation: Int) =
        if (isNextGen) 0 else sensorImageOrientation

    fun applyConfig(coreInstancePtr: Long) {
        with(config) {
            setBarcodeFormatsFilter(coreInstancePtr, barcodeFormats.toNativeCodes())
            // The last argument is always true, so multi Code 128 stays on whatever the config
            // says.
            setAdditionalParameters(
                coreInstancePtr,
                minimumTextLength, maximumTextLength, minimum1DQuietZoneSize, gs1Handling,
                msiPlesseyChecksumAlgorithms, stripCheckDigits, lowPowerMode,
                codeDensity, true
            )
        }
    }

    // Native engine mode codes for live scanning
    fun applyLiveEngineMode(coreInstancePtr: Long) = with(config) {
        // Live and still modes share code 0 for legacy fast but differ for next-gen (2 against 4),
        // so the mode is set again on every recognize call.
        when (coreEngineMode) {
            EngineMode.NEXT_GEN ->
                setEngineMode(coreInstancePtr, 2)
            EngineMode.LEGACY_FAST ->
                setEngineMode(coreInstancePtr, 0)
            else -> Unit
        }
    }

    // Native engine mode codes for single image scanning
    fun applyStillEngineMode(coreInstancePtr: Long) = with(config) {
        when (coreEngineMode) {
            EngineMode.NEXT_GEN ->
                setEngineMode(coreInstancePtr, 4)
            EngineMode.LEGACY_FAST ->
                setEngineMode(coreInstancePtr, 0)
            else -> Unit
        }
    }

    /**
     * Rotates the rect by the negated rotation and translates it back into the image bounds
     */
    fun mapRectToRotation(rotation: Int, srcWidth: Int, srcHeight: Int, rectVal: RectF) {
        val matrix = Matrix()
        matrix.setRotate(-rotation.toFloat())

        // For 90 and 270 the rotated frame swaps sides. Example: srcWidth 1080, srcHeight 1920,
        // rotation 90 gives w 1920 and h 1080.
        val w = if (rotation % 180 == 90) srcHeight else srcWidth
        val h = if (rotation % 180 == 90) srcWidth else srcHeight

        // Rotating by the negated angle moves the rect to negative coordinates, and each
        // translation moves it back into the bounds. Any rotation other than 0, 90, 180 or 270 is
        // rotated but not translated.
        when (rotation) {
            90 -> matrix.postTranslate(0f, h.toFloat())
            180 -> matrix.postTranslate(h.toFloat(), w.toFloat())
            270 -> matrix.postTranslate(w.toFloat(), 0f)
        }
        matrix.mapRect(rectVal)
    }

    enum class EngineMode {
        LEGACY_FAST,
        NEXT_GEN
    }
}
