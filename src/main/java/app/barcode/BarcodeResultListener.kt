package app.barcode

import app.camera.ResultHandler
import quarovel.BarcodeScanResult
import io.gallero.sdk.e_2

/**
 * Result handler for barcode scan results that can fail with e_2.
 */
interface BarcodeResultListener : ResultHandler<BarcodeScanResult, e_2>
