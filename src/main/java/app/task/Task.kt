/*
 * Base for named, optionally cancelable tasks that subclasses run through executeAndGetDelay; a
 * task may be bound to only one queue, and assignQueue enforces that.
 */
package app.task

abstract class Task(
    name: String,
    isCancelable: Boolean = true,
) {
    var queue: TaskQueue? = null
        private set

    var timestamp = -1L

    val name: String
    val isCancelable: Boolean

    init {
        this.name = name
        this.isCancelable = isCancelable
    }

    fun assignQueue(queue: TaskQueue) {
        // Assigning the same queue again is a no-op.
        if (this.queue === queue)
            return
        if (this.queue != null)
            throw IllegalStateException("task is in multiple queues")
        this.queue = queue
    }

    abstract fun executeAndGetDelay(): Long

    override fun toString() = name
}
