/*
 * Implemented by whoever shows auto-snap progress; the controller substitutes a do-nothing
 * listener when none is set.
 */
package autosnapping

/**
 * Hears the state of auto snapping: a countdown to the snap, the snap done, or the countdown
 * broken off.
 */
interface AutoSnappingStateListener {

    /**
     * A picture will be taken in [millis] milliseconds unless the detection turns bad.
     */
    fun onAutoSnappingIn(millis: Long)

    fun onAutoSnappingFinished()

    fun onAutoSnappingCanceled()
}
