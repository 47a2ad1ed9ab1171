/*
 * All three values are Long byte counts, so large volumes do not overflow an Int.
 */
package io.gallero.sdk.persistence

/**
 * Disk space of the storage that holds the SDK files, in bytes.
 */
interface StorageSpaceAware {
    fun getAvailableDiskSpace(): Long
    fun getTotalDiskSpace(): Long
    fun getUsedDiskSpace(): Long
}
