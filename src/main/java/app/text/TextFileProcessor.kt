package app.text

import io.gallero.sdk.persistence.fileio.FileIOProcessor

/**
 * Text files of the SDK, read and written through the SDK's [FileIOProcessor] (so they are
 * encrypted when file encryption is on). Handed out by the SDK component as its service.
 */
class TextFileProcessor(val fileIOProcessor: FileIOProcessor)
