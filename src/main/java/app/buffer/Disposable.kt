/*
 * Contract for objects that release their held resources through one dispose call.
 */
package app.buffer

interface Disposable {
    fun dispose()
}
