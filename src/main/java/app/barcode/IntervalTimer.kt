package app.barcode

/**
 * Deadline timer based on wall-clock time; it is stopped until start is called.
 */
class IntervalTimer(private var interval: Long) {

    private var deadline = 0L

    fun start() {
        // A changed interval applies only from the next start.
        deadline = System.currentTimeMillis() + interval
    }

    fun reset() {
        // Zero deadline makes isRunning false at once.
        deadline = 0
    }

    fun setInterval(interval: Long) {
        this.interval = interval
    }

    /** @return true if the timer is running at the current time, and false if it's over */
    fun isRunning() = System.currentTimeMillis() < deadline
}
