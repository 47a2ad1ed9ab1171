package io.gallero.sdk.exceptions.files

import java.io.IOException

/** A page file needed for the operation is missing or unreadable. */
class FileAccessException(message: String) : IOException(message)
