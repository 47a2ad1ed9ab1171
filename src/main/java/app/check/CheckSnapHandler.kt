/*
 * Triggers an auto snap when a CheckFrameHandler reports a successful recognition while the
 * control is resumed. The listener is registered in init and removed in detach. create also
 * attaches the frame handler to the view, so it asks detach to remove it again.
 */
package app.check

import app.camera.CameraResult
import io.gallero.check.model.CheckRecognizerStatus
import io.gallero.sdk.ui.camera.IGalleroCameraView
import snapping.AutoSnappingControl

class CheckSnapHandler(override val cameraView: IGalleroCameraView, val checkFrameHandler: CheckFrameHandler, val needDetachFromView: Boolean) :
        AutoSnappingControl<CheckSnapHandler.Param>(cameraView) {

    data class Param(val status: Boolean)

    private val resultListener = CheckFrameHandler.ResultHandler { checkResultCameraResult ->
        when (checkResultCameraResult) {
            is CameraResult.Success -> {
                val checkResult = checkResultCameraResult.value
                // Failures and statuses other than SUCCESS are ignored.
                if (isResumed.get() && checkResult.status == CheckRecognizerStatus.SUCCESS)
                    trySnap(Param(checkResult.status == CheckRecognizerStatus.SUCCESS))
            }
            else -> {}
        }
        /**
         * Returning false leaves the result unclaimed, so this listener never makes dispatch
         * report a frame as handled.
         */
        false
    }

    init {
        shakeDetectionEnabled = true
        sensitivity = 1f
        forceAutofocusBeforeSnap = false
        checkFrameHandler.addHandler(resultListener)
    }

    override fun runPredicates(param: Param): Boolean {
        // A false status resets the predicates and blocks the snap.
        return if (param.status) super.runPredicates(param) else {
            resetPredicates()
            false
        }
    }

    override fun detach() {
        checkFrameHandler.removeHandler(resultListener)
        if (needDetachFromView) {
            cameraView.removeFrameHandler(checkFrameHandler)
        }
    }


    companion object {
        fun create(cameraView: IGalleroCameraView, frameHandler: CheckFrameHandler): CheckSnapHandler {
            cameraView.addFrameHandler(frameHandler)
            return CheckSnapHandler(cameraView,  frameHandler, true)
        }
    }
}
