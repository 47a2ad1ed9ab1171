/*
 * Wraps the native plate scanner. The constructor finds the OCR data directory through the blob
 * manager and opens the native scanner on it. scan converts native results into
 * LicensePlateScanResult, and each setter stores one setting and then pushes all four settings to
 * the native side. The constructor sends no configuration, so the defaults held here reach the
 * native scanner only after the first setter call.
 */
package app.licenseplate

import android.graphics.Rect
import app.blob.BlobManager
import io.gallero.licenseplate.NativeLicensePlateScanStrategy
import io.gallero.licenseplate.NativeLicensePlateScanner
import io.gallero.licenseplate.NativeLicensePlateScannerConfig
import io.gallero.sdk.exceptions.ocr.OcrBlobRuntimeException
import java.io.IOException

internal class GalleroLicensePlateScanner(
    blobManager: BlobManager
) : LicensePlateScanner {

    private val nativeScanner: NativeLicensePlateScanner

    private var minPlateLength = 2
    private var maxPlateLength = 3
    private var validationEnabled = true
    private var scanStrategy: ScanStrategy = ScanStrategy.LicensePlateML


    /**
     * An IOException while locating the OCR data is rethrown as OcrBlobRuntimeException, so
     * construction fails before any native scanner exists.
     */
    init {
        val pathToOcrTrainedData =
            try {
                blobManager.ocrDataDirectory.path
            } catch (e: IOException) {
                throw OcrBlobRuntimeException("OCR trained data is not available.")
            }

        nativeScanner = NativeLicensePlateScanner(pathToOcrTrainedData)
    }

    override fun scan(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect?,
    ): LicensePlateScanResult? {
        // A null native result stays null; otherwise each field is copied one-to-one.
        return nativeScanner.scanNv21(nv21, width, height, orientation, finderRect)
            ?.let {
                LicensePlateScanResult(
                    countryCode = it.countryCode,
                    licensePlate = it.licensePlate,
                    rawString = it.rawString,
                    confidenceValue = it.confidenceValue,
                    validationSuccessful = it.validationSuccessful,
                    croppedImage = it.croppedImage,
                )
            }
    }

    override fun setScanStrategy(value: ScanStrategy) {
        scanStrategy = value
        applyConfiguration()
    }

    override fun setValidationEnabled(value: Boolean) {
        validationEnabled = value
        applyConfiguration()
    }

    override fun setMinPlateLength(value: Int) {
        minPlateLength = value
        applyConfiguration()
    }

    override fun setMaxPlateLength(value: Int) {
        maxPlateLength = value
        applyConfiguration()
    }

    override fun cleanQueue() {
        nativeScanner.cleanRecognitionQueue()
    }

    /**
     * Rebuilds the whole config from the four current fields, so changing one setting resends the
     * others unchanged; the strategy goes over as its native id.
     */
    private fun applyConfiguration() {
        val config = NativeLicensePlateScannerConfig(
            minPlateLength,
            maxPlateLength,
            scanStrategy.toNativeStrategy().nativeId,
            validationEnabled,
        )
        nativeScanner.setConfiguration(config)
    }

    /**
     * Exhaustive over both enum values, so a new ScanStrategy value needs a branch here before it
     * compiles.
     */
    private fun ScanStrategy.toNativeStrategy() = when (this) {
        ScanStrategy.LicensePlateML -> NativeLicensePlateScanStrategy.LicensePlateML
        ScanStrategy.LicensePlateClassic -> NativeLicensePlateScanStrategy.LicensePlateClassic
    }
}
