/*
 * Tells callers whether the device has stayed still long enough. A registered listener stamps the
 * elapsed-realtime time of each significant move. check() passes when the controller is disabled
 * or when more than delayAfterMove ms have passed since the last stamp.
 */
package io.gallero.sdk.ui.view.interactor

import android.content.Context
import android.os.SystemClock
import me.MoveCatcher
import me.MoveListener

class ShakePauseController(context: Context) {

    private val moveCatcher = MoveCatcher(context.applicationContext)
    private var lastSignificantMove: Long
    private var enabled: Boolean

    private val moveListener = object : MoveListener {

        override var moveThreshold = 0.6f

        override fun onSignificantMove() {
            lastSignificantMove = SystemClock.elapsedRealtime()
        }
    }

    var isEnabled: Boolean
        get() = enabled
        set(value) {
            enabled = value
        }

    var delayAfterMove: Long

    /**
     * With a 500 ms delay and a move at t=1000, check() stays false until t=1501.
     */
    fun check() = !isEnabled || SystemClock.elapsedRealtime() - lastSignificantMove > delayAfterMove

    init {
        // Stamping construction time makes the stillness window count from creation, before any
        // move is seen.
        lastSignificantMove = SystemClock.elapsedRealtime()
        enabled = true
        delayAfterMove = 0
    }

    fun onPause() = moveCatcher.unregister(moveListener)

    fun onResume() = moveCatcher.register(moveListener)
}
