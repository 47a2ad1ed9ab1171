package brariren

import app.camera.CameraResult
import snapping.AutoSnappingControl
import io.gallero.sdk.mcrecognizer.entity.MedicalCertificateRecognizerResult
import io.gallero.sdk.ui.camera.IGalleroCameraView

/**
 * Auto snapping controller that triggers the take picture command during medical certificate recognition.
 */
class AutoSnappingController(
    private val cameraView2: IGalleroCameraView,
    private val frameHandler: FrameHandler,
    private val needDetachFromView: Boolean
) : AutoSnappingControl<AutoSnappingController.Param>(cameraView2) {

    /**
     * Kept in a field so that detach() removes the same instance that init registered.
     */
    private val resultHandler = FrameHandler.MedicalCertificateResultHandler { result -> handleFrameResult(result) }

    data class Param(
        val status: Boolean
    )

    init {
        shakeDetectionEnabled = true
        sensitivity = 1.0f
        forceAutofocusBeforeSnap = true

        /**
         * Results arrive from construction on, but handleFrameResult ignores them until the
         * controller is resumed.
         */
        frameHandler.addHandler(resultHandler)
    }

    /**
     * Called when the FrameHandler reports a new processing result.
     * While the controller is resumed, it tries to snap when the medical certificate has been recognized.
     */
    private fun handleFrameResult(result: CameraResult<MedicalCertificateRecognizerResult, io.gallero.sdk.LicenseException>): Boolean {
        // Failures, such as a missing license feature, never trigger a snap.
        if (result is CameraResult.Success) {
            val recognizeResult = result.value
            if (isResumed.get()) {
                recognizeResult.success.let {
                    if (it) {
                        val snapParam = Param(it)
                        trySnap(snapParam)
                    }
                }
            }
        }
        // Always false, so this handler never sets the pause flag that FrameHandler ORs across
        // handlers.
        return false
    }

    /**
     * Runs the inherited predicates only when the medical certificate has been recognized,
     * otherwise resets them.
     */
    override fun runPredicates(param: Param): Boolean {
        return if (param.status) {
            super.runPredicates(param)
        } else {
            resetPredicates()
            false
        }
    }

    override fun detach() {
        frameHandler.removeHandler(resultHandler)
        // The factory adds the frame handler to the view and sets this flag, so the controller
        // also owns removing it.
        if (needDetachFromView) {
            cameraView2.removeFrameHandler(frameHandler)
        }
    }

    /**
     * Factory that adds the frame handler to the camera view and creates a controller
     * that removes it again on detach.
     */
    companion object MedicalCertificateAutoSnapControllerFactory {
        fun create(cameraView: IGalleroCameraView, frameHandler: FrameHandler): AutoSnappingController {
            // This factory registers the frame handler itself, so the controller must unregister
            // it on detach.
            val needDetachFromView = true
            cameraView.addFrameHandler(frameHandler)
            return AutoSnappingController(cameraView, frameHandler, needDetachFromView)
        }
    }
}
