/*
 * Implements Logger with empty bodies, so every log, flush and exception call is dropped;
 * AppLogger uses it as its default.
 */
package logging

import io.gallero.sdk.util.log.Logger

class NoOpLogger : Logger {
    override fun logVerbose(tag: String, message: String) {
    }

    override fun logDebug(tag: String, message: String) {

    }

    override fun logInformation(tag: String, message: String) {

    }

    override fun logWarning(tag: String, message: String) {

    }

    override fun flush() {

    }

    override fun logException(throwable: Throwable) {

    }
}
