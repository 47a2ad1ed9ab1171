/*
 * Wraps a lambda as a task: each run invokes it once and returns -1 as the delay.
 */
package app.task

internal class RunnableTask(
    private val action: () -> Unit,
    private val description: String,
    private val repeatable: Boolean,
    name: String,
    isCancelable: Boolean,
) :
    Task(name, isCancelable) {
    override fun executeAndGetDelay(): Long {
        action.invoke()
        return -1
    }
}
