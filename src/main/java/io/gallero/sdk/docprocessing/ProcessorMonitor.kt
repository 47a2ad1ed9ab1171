/*
 * A one-method callback, generic in the type of object processed.
 */
package io.gallero.sdk.docprocessing

/**
 * Told about each object once its processing has finished.
 */
interface ProcessorMonitor<T> {
    fun onProcessed(objectToProcess: T)
}
