/*
 * Lets any NIO buffer be disposed, forwarding to Disposable.dispose only when the buffer
 * implements it and doing nothing otherwise.
 */
package app.buffer

import java.nio.Buffer

inline fun Buffer.dispose() {
    if (this is Disposable) {
        this.dispose()
    }
}
