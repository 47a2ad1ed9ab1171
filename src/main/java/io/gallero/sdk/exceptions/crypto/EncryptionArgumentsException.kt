package io.gallero.sdk.exceptions.crypto

/** The encryption parameters (key, vector) are not usable. */
class EncryptionArgumentsException(message: String) : IllegalArgumentException(message)
