package io.gallero.sdk.exceptions

/**
 * Thrown when a long operation stops because it was cancelled.
 */
class OperationCancelledException : RuntimeException("Operation cancelled")
