/*
 * Scans preview frames for barcodes, applies an optional filter and fans each result out to
 * registered listeners. handleFrame is synchronized; once a frame yields at least one barcode
 * after filtering, the interval timer is started and frames are skipped while it runs. If the
 * barcode feature is not enabled, listeners receive a Failure carrying the license status message
 * and no scan happens. The listener set is guarded by its own lock during adding and dispatch.
 */
package app.barcode

import app.camera.CameraResult
import app.camera.FrameHandler
import app.camera.ResultHandler
import app.listener.SdkFeature
import quarovel.BarcodeScanResult
import io.gallero.sdk.LicenseException
import io.gallero.sdk.ui.camera.IGalleroCameraView
import io.gallero.sdk.util.log.Logger
import logging.AppLogger
import di.sap.AppContextHolder

open class BarcodeFrameHandler(val barcodeDetector: FrameScanner) : FrameHandler() {

    companion object {
        fun attach(
            cameraView: IGalleroCameraView,
            barcodeDetector: FrameScanner
        ): BarcodeFrameHandler {
            // If a handler of this class is already attached, it is reused and the barcodeDetector
            // passed here is ignored.
            val barcodeDetectorFrameHandler =
                (cameraView.getAttachedFrameHandler(BarcodeFrameHandler::class.java)
                    ?: BarcodeFrameHandler(barcodeDetector))
            cameraView.addFrameHandler(barcodeDetectorFrameHandler)
            return barcodeDetectorFrameHandler
        }
    }

    interface BarcodeListener : ResultHandler<BarcodeScanResult, LicenseException>

    /**
     * A set, so adding an equal listener twice notifies it only once.
     */
    private val listeners = mutableSetOf<BarcodeListener>()
    private var filter: BarcodeFilter2? = null
    private val sapManager = AppContextHolder.getSapManager()
    private val logger: Logger = AppLogger.logger
    private val intervalTimer = IntervalTimer(10000)

    private var frameEnabled: Boolean = true

    override var isEnabled: Boolean
        get() = frameEnabled
        set(value) {
            frameEnabled = value
        }

    /**
     * Null or empty input gives null; with a filter, a new result holds only items passing
     * isAllowed, possibly none, keeping timestamp and frame; canAdd is not consulted here.
     */
    fun filterBarcodes(result: BarcodeScanResult?): BarcodeScanResult? {
        if (result == null) return null
        if (result.barcodeItems.isEmpty()) return null
        filter?.let { filter ->
            val filteredBarcodes = mutableListOf<quarovel.BarcodeItem2>()
            result.barcodeItems.forEach {
                if (filter.isAllowed(it)) {
                    filteredBarcodes.add(it)
                }
            }
            return BarcodeScanResult(
                filteredBarcodes,
                result.timestamp,
                result.previewFrame
            )
        }
        return result
    }

    fun scanFrame(previewFrame: Frame): BarcodeScanResult? {
        val rect = previewFrame.finderRect
        // Without a finder rect the whole frame is scanned, otherwise only that rect.
        return if (rect == null)
            barcodeDetector.scanNv21(
                previewFrame.frame, previewFrame.width, previewFrame.height, previewFrame.frameOrientation
            )
        else
            barcodeDetector.scanNv21InRect(
                previewFrame.frame,
                previewFrame.width,
                previewFrame.height,
                previewFrame.frameOrientation,
                rect
            )
    }

    @Synchronized
    override fun handleFrame(previewFrame: Frame): Boolean {
        logger.flush()
        // Frames arriving while the timer runs are dropped without notifying any listener.
        if (intervalTimer.isRunning()) {
            return false
        }
        if (!sapManager.isFeatureEnabled(SdkFeature.Barcode)) {
            val error = LicenseException(sapManager.licenseStatus.licenseStatusMessage)
            val result = CameraResult.Failure(error)
            dispatchResult(result)
            return false
        }
        val barcodeScanResult = scanFrame(previewFrame)
        val filteredBarcodes = filterBarcodes(barcodeScanResult)
        // Empty frames do not start the timer, so scanning continues on every frame until
        // something is found.
        if (filteredBarcodes != null && filteredBarcodes.barcodeItems.isNotEmpty()) {
            intervalTimer.start()
        }
        // A null filtered result still reaches listeners as a Success with an empty
        // BarcodeScanResult.
        val result = CameraResult.Success(filteredBarcodes ?: BarcodeScanResult(emptyList()))
        return dispatchResult(result)
    }

    fun dispatchResult(result: CameraResult<BarcodeScanResult, LicenseException>): Boolean {
        return processResult {
            var handled = false
            synchronized(listeners) {
                listeners.forEach {
                    // Every listener is called even after one returns true; the result is true if
                    // any returned true.
                    handled = it.handle(result) or handled
                }
            }
            handled
        }
    }

    fun addListener(handler: BarcodeListener) {
        synchronized(listeners) {
            listeners.add(handler)
        }
    }

    fun setFilter(filter: BarcodeFilter2?) {
        this.filter = filter
    }

    fun updateInterval(interval: Long) {
        intervalTimer.setInterval(interval)
        intervalTimer.reset()
    }
}
