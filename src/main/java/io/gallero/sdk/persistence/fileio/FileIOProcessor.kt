package io.gallero.sdk.persistence.fileio

/**
 * Reads and writes the SDK's files and images, encrypted or not.
 */
interface FileIOProcessor : BaseFileIOProcessor, ImageFileIOProcessor
