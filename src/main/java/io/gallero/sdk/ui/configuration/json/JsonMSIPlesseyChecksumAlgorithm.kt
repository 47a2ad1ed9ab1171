/*
 * Seven MSI Plessey checksum algorithm choices, including NONE.
 */
package io.gallero.sdk.ui.configuration.json

enum class JsonMSIPlesseyChecksumAlgorithm {
    NONE, MOD_10, MOD_11_IBM, MOD_11_NCR, MOD_1010, MOD_1110_IBM, MOD_1110_NCR
}
