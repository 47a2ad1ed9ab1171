/*
 * Being a fun interface, it can be implemented directly by a Kotlin lambda.
 */
package io.gallero.generictext

/**
 * Called by the recogniser with each recognised text, before validation; returns the cleaned text.
 */
fun interface NativeGenericTextCleanerCallback {
    fun clean(rawText: String): String
}
