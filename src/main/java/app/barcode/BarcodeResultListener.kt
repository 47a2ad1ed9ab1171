package app.barcode

import app.camera.ResultHandler
import quarovel.BarcodeScanResult
import io.gallero.sdk.LicenseException

/**
 * Result handler for barcode scan results that can fail with LicenseException.
 */
interface BarcodeResultListener : ResultHandler<BarcodeScanResult, LicenseException>
