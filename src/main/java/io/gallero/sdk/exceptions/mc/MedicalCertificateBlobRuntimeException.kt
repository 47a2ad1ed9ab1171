package io.gallero.sdk.exceptions.mc

/**
 * Thrown when the medical certificate recogniser is built and its OCR data can't be found.
 */
class MedicalCertificateBlobRuntimeException(message: String) : RuntimeException(message)
