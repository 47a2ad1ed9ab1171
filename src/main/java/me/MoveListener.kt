/*
 * Receiver side of MoveCatcher; the threshold is read anew on every sensor reading, so it can
 * change while the listener is registered.
 */
package me

/**
 * Hears significant moves of the device that [MoveCatcher] reports.
 */
interface MoveListener {
    /**
     * The change of acceleration (m/s², gravity left out) that counts as a significant move.
     */
    var moveThreshold: Float

    fun onSignificantMove()
}
