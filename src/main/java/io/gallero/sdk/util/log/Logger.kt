/*
 * Declares a logging contract made of per-level tagged messages, exception logging and a flush
 * call.
 */
package io.gallero.sdk.util.log

interface Logger {
    enum class Level(val label: String) {
        Verbose("V"),
        Debug("D"),
        Information("I"),
        Warning("W"),
        Error("E");

        /**
         * Printing a level gives only its label, so Warning prints as W.
         */
        override fun toString() = label
    }

    fun logVerbose(tag: String, message: String)
    fun logDebug(tag: String, message: String)
    fun logInformation(tag: String, message: String)
    fun logWarning(tag: String, message: String)
    fun flush()
    fun logException(throwable: Throwable)
}
