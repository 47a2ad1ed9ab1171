package io.gallero.sdk.exceptions.files.blobManager

import java.io.IOException

/**
 * A directory for the SDK's blobs (OCR data, models) could not be created.
 */
class BlobsDirectoryException(message: String) : IOException(message)
