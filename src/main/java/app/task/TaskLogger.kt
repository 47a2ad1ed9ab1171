/*
 * Writes task events to the TaskRunner logger at fine level, and formats nanosecond durations as
 * rounded, right-aligned strings in seconds, milliseconds or microseconds.
 */
package app.task

fun logTaskEvent(task: Task, queue: TaskQueue, event: String) {
    logTask(task, queue, event)
}

fun formatDuration(durationNanos: Long): String {
    // Rounds half away from zero, so 999_600 ns gives "1 ms" and -1_500 ns gives "-2 µs".
    val value = when {
        durationNanos <= -999_500_000 -> "${(durationNanos - 500_000_000) / 1_000_000_000} s "
        durationNanos <= -999_500 -> "${(durationNanos - 500_000) / 1_000_000} ms"
        durationNanos <= 0 -> "${(durationNanos - 500) / 1_000} \u00b5s"
        durationNanos < 999_500 -> "${(durationNanos + 500) / 1_000} \u00b5s"
        durationNanos < 999_500_000 -> "${(durationNanos + 500_000) / 1_000_000} ms"
        else -> "${(durationNanos + 500_000_000) / 1_000_000_000} s "
    }
    return "%6s".format(value)
}

fun logTask(task: Task, queue: TaskQueue, event: String) {
    TaskRunner.logger.fine(queue.name + " " + String.format("%-22s", event) + ": " + task.name)
}
