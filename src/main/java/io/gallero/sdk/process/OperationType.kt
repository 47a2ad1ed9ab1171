/*
 * Renaming an entry changes the value written under the operation key.
 */
package io.gallero.sdk.process

/**
 * Kind of an [Operation], written as the "operation" key of the operations JSON.
 */
enum class OperationType {
    CROP,
    FILTER,
    RESIZE,
    ROTATE,
    TUNE,
}
