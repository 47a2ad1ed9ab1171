package io.gallero.sdk.ui.view.barcode.batch.configuration.json

import android.os.Parcelable
import app.barcode.BarcodeFilter2 as BarcodeFilter
import quarovel.BarcodeFormattedDataDecoder
import quarovel.MsiPlesseyChecksumAlgorithm
import kotlinx.parcelize.Parcelize

/**
 * Parameters for barcode scanning UI that are defined with native types only among other parameters.
 *
 * @property cancelButtonIcon The image of cancel button if [BatchBarcodeScannerParameter.CancelButtonTitle] is not set.
 * @property delayAfterFocusCompleteMs The duration of focus lock in ms.
 * @property successfulDetectionInterval The duration between successful barcode detections in ms.
 * @property cameraZoomRatio The ratio value for initial camera zoom. Has no effect on devices that do not support zooming.
 * @property msiPlesseyChecksumAlgorithms The checksum algorithm to be used for validating MSI Plessey barcodes
 * @property barcodeFilter The barcode filter to be applied on each decoded barcode item.
 * @property formattedDataMapper The format mapper to be applied on data of each decoded barcode item.
 */
@Parcelize
class BatchBarcodeScannerNativeConfiguration(
    var cancelButtonIcon: Int? = null,
    var delayAfterFocusCompleteMs: Long? = null,
    var successfulDetectionInterval: Long? = null,
    var cameraZoomRatio: Float? = null,
    var msiPlesseyChecksumAlgorithms: Set<MsiPlesseyChecksumAlgorithm>? = null,
    var barcodeFilter: Class<out BarcodeFilter>? = null,
    var formattedDataMapper: Class<out BarcodeFormattedDataDecoder>? = null
) : Parcelable
