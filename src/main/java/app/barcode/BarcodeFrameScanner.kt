/*
 * Runs the native barcode recognizer on NV21 camera frames or bitmaps and turns its output into
 * BarcodeItem2 results. Each scan entry point first checks the active flag and the Barcode licence
 * feature, then calls the recognizer. convertResult then filters the detections by accepted
 * document formats, maps them, and attaches a preview bitmap if the config asks for one. setConfig
 * keeps the config field and the recognizer's own config in step, and updateConfig drives it.
 */
package app.barcode

import android.graphics.Bitmap
import android.graphics.Rect
import app.listener.SdkFeature
import quarovel.toBarcodeFormat
import quarovel.BarcodeItem2
import quarovel.toMetadataKey
import quarovel.BarcodeScanResult
import quarovel.BarcodeScannerConfig as BarcodeScannerConfig2
import quarovel.BarcodeScannerConfigBuilder
import quarovel.ScanPoint
import io.gallero.barcodescanner.BarcodeScanner
import io.gallero.barcodescanner.model.BarcodeItem
import io.gallero.barcodescanner.model.BarcodeScannerResult
import io.gallero.sdk.ui.camera.util.PreviewImageUtil
import java.util.concurrent.atomic.AtomicBoolean
import logging.AppLogger
import di.sap.AppContextHolder

internal class BarcodeFrameScanner : FrameScanner {

    private val logger = AppLogger.logger

    /**
     * Must be declared before scanner, because property initializers run top to bottom and scanner
     * is built from this default config.
     */
    private var config: BarcodeScannerConfig2 = BarcodeScannerConfig2()
    /**
     * Starts set, so scans run; every scan returns null only while the flag is cleared.
     */
    private val active = AtomicBoolean(true)

    private val scanner = BarcodeScanner(config.toScannerConfig())

    private val sapManager = AppContextHolder.getSapManager()

    /**
     * Seeds a builder with the current config so a caller changes only what it touches, then
     * applies the result through setConfig.
     */
    override fun updateConfig(mutatingFunc: (BarcodeScannerConfigBuilder) -> Unit) {
        val newConfig = BarcodeScannerConfigBuilder(config).apply { mutatingFunc(this) }.getConfig()
        setConfig(newConfig)
    }

    override fun scanNv21InRect(
        nv21: ByteArray,
        width: Int,
        height: Int,
        frameOrientation: Int,
        finderRect: Rect?
    ): BarcodeScanResult? {
        return scanNv21Frame(
            nv21 = nv21,
            width = width,
            height = height,
            frameOrientation = frameOrientation,
            finderRect = finderRect,
            isLive = true
        )
    }

    /**
     * A null finder rect makes scanNv21Frame take the full-frame path.
     */
    override fun scanNv21(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int): BarcodeScanResult? {
        return scanNv21InRect(nv21, width, height, frameOrientation, finderRect = null)
    }

    override fun scanBitmap(bitmap: Bitmap, frameOrientation: Int): BarcodeScanResult? {
        // compareAndSet(false, false) only tests whether the flag is currently false
        if (active.compareAndSet(false, false)) {
            // Frames are skipped while inactive, before the licence check runs.
            return null
        }

        // When the Barcode feature is disabled, the recognizer is never called and the scan yields
        // null.
        if (!sapManager.isFeatureEnabled(SdkFeature.Barcode)) return null

        return scanner.recognizeBitmapImage(bitmap, frameOrientation).convertResult { bitmap }
    }

    /**
     * Returns null for a missing or unsuccessful result, and also when format filtering leaves no
     * items. The preview lambda runs only when saveCameraPreviewFrame is set, so the
     * NV21-to-bitmap conversion is otherwise skipped. Example: three detected codes, two of them
     * in accepted formats, give a result with two items.
     */
    private fun BarcodeScannerResult?.convertResult(bitmap: () -> Bitmap): BarcodeScanResult? {
        return if (this == null || !success) null
        else detectedBarcodes
            .filter(::matchesFormat)
            .map {
                BarcodeItem2(
                    text = it.rawString,
                    rawBytes = it.rawBytes,
                    resultPoints = it.pointsList.map { ScanPoint(it.x, it.y) }.toTypedArray(),
                    format = it.type.toBarcodeFormat(),
                    documentFormat = it.formattedResult,
                    formattedData = null,
                    image = it.image,
                    metadata = it.metadata.mapKeys { (key, _) -> key.toMetadataKey() }
                )
            }
            .takeIf { it.isNotEmpty() }
            ?.let { list ->
                return if (config.saveCameraPreviewFrame) BarcodeScanResult(list, previewFrame = bitmap.invoke())
                else BarcodeScanResult(list)
            }
    }

    /**
     * An empty accepted list lets every item through; otherwise an item is kept only when some
     * accepted format's stringId equals its formattedResult document format.
     */
    private fun matchesFormat(item: BarcodeItem): Boolean {
        return config.acceptedDocumentFormats.isEmpty() ||
                config.acceptedDocumentFormats.any { it.stringId == item.formattedResult?.documentFormat }
    }

    private fun scanNv21Frame(
        nv21: ByteArray,
        width: Int,
        height: Int,
        frameOrientation: Int,
        finderRect: Rect?,
        isLive: Boolean
    ): BarcodeScanResult? {

        // compareAndSet(false, false) only tests whether the flag is currently false
        if (active.compareAndSet(false, false)) {
            return null
        }

        if (!sapManager.isFeatureEnabled(SdkFeature.Barcode)) return null

        // A finder rect limits recognition to that area; without one the whole frame is scanned,
        // with isLive always true from the public NV21 entry points.
        return (if (finderRect != null) {
            scanner.recognizeInAreaRect(
                nv21 = nv21,
                areaRect = finderRect,
                width = width,
                height = height,
                orientation = frameOrientation,
                isLive = isLive
            )
        } else scanner.recognizeNv21(
            nv21 = nv21,
            width = width,
            height = height,
            orientation = frameOrientation,
            isLive = isLive
        )).convertResult {
            PreviewImageUtil.convertNV21ToBitmap(nv21, width, height, frameOrientation)
        }
    }

    /**
     * Updates the recognizer first and then the field read by matchesFormat and convertResult, so
     * both follow the same settings.
     */
    private fun setConfig(config: BarcodeScannerConfig2) {
        scanner.config = config.toScannerConfig()
        this.config = config
    }
}
