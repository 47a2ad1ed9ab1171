/*
 * Plays the scanner's success tone at full tone volume and reports its end to one listener. The
 * silent path calls the listener at once, while the audible one calls it from a main-looper timer
 * after the tone's 150 ms. The tone player is made on the first audible beep and reused until
 * release drops it, after which a later beep makes a new one.
 */
package sound

import android.app.Activity
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Handler
import android.os.Looper

/**
 * Plays the short success beep of a scanner screen and tells the screen when it is over.
 * With the beep disabled, the completion listener runs at once.
 */
class SoundController(private val activity: Activity) {

    private val handler = Handler(Looper.getMainLooper())
    private var toneGenerator: ToneGenerator? = null
    /**
     * Starts enabled, so a new controller beeps until it is told otherwise.
     */
    private var beepEnabled = true
    private var completionListener: (() -> Unit)? = null

    fun setBeepEnabled(enabled: Boolean) {
        beepEnabled = enabled
    }

    fun setCompletionListener(listener: () -> Unit) {
        completionListener = listener
    }

    fun playBeep() {
        if (beepEnabled && !activity.isFinishing) {
            val generator = toneGenerator ?: ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME).also { toneGenerator = it }
            generator.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_DURATION_MS)
            handler.postDelayed({ completionListener?.invoke() }, BEEP_DURATION_MS.toLong())
        } else {
            completionListener?.invoke()
        }
    }

    fun release() {
        toneGenerator?.release()
        toneGenerator = null
    }

    private companion object {
        const val BEEP_DURATION_MS = 150
    }
}
