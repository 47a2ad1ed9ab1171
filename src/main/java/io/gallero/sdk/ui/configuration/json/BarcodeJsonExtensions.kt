/*
 * Converts barcode settings between the SDK enums and their JSON counterparts. Most pairs share
 * constant names and convert through valueOf by name, which throws IllegalArgumentException when a
 * constant exists on only one side. The MSI Plessey checksum names differ in spelling, so those
 * are mapped case by case in exhaustive when expressions, where a new constant fails to compile
 * until it is mapped.
 */
package io.gallero.sdk.ui.configuration.json

import quarovel.BarcodeFormat
import quarovel.CodeDensity
import quarovel.DocumentFormat
import quarovel.Gs1Handling
import quarovel.MsiPlesseyChecksumAlgorithm

/** The JSON and SDK barcode formats share their constant names. */
fun BarcodeFormat.toJson(): JsonBarcodeFormat = JsonBarcodeFormat.valueOf(name)

/**
 * Same name-based conversion in reverse; a JSON constant missing from the SDK enum throws.
 */
fun JsonBarcodeFormat.toSdk(): BarcodeFormat = BarcodeFormat.valueOf(name)

/** The JSON and SDK document formats share their constant names. */
fun DocumentFormat.toJson(): JsonBarcodeDocumentFormat = JsonBarcodeDocumentFormat.valueOf(name)

fun JsonBarcodeDocumentFormat.toSdk(): DocumentFormat = DocumentFormat.valueOf(name)

fun CodeDensity.toJson(): JsonCodeDensity = JsonCodeDensity.valueOf(name)

fun JsonCodeDensity.toSdk(): CodeDensity = CodeDensity.valueOf(name)

fun Gs1Handling.toJson(): JsonGs1HandlingMode = JsonGs1HandlingMode.valueOf(name)

fun JsonGs1HandlingMode.toSdk(): Gs1Handling = Gs1Handling.valueOf(name)

/**
 * Names differ in case and underscores, so no valueOf here.
 */
fun MsiPlesseyChecksumAlgorithm.toJson(): JsonMSIPlesseyChecksumAlgorithm = when (this) {
    MsiPlesseyChecksumAlgorithm.None -> JsonMSIPlesseyChecksumAlgorithm.NONE
    MsiPlesseyChecksumAlgorithm.Mod10 -> JsonMSIPlesseyChecksumAlgorithm.MOD_10
    MsiPlesseyChecksumAlgorithm.Mod11IBM -> JsonMSIPlesseyChecksumAlgorithm.MOD_11_IBM
    MsiPlesseyChecksumAlgorithm.Mod11NCR -> JsonMSIPlesseyChecksumAlgorithm.MOD_11_NCR
    MsiPlesseyChecksumAlgorithm.Mod1010 -> JsonMSIPlesseyChecksumAlgorithm.MOD_1010
    MsiPlesseyChecksumAlgorithm.Mod1110IBM -> JsonMSIPlesseyChecksumAlgorithm.MOD_1110_IBM
    MsiPlesseyChecksumAlgorithm.Mod1110NCR -> JsonMSIPlesseyChecksumAlgorithm.MOD_1110_NCR
}

/**
 * Inverse of toJson above; each pair must be kept in step with it.
 */
fun JsonMSIPlesseyChecksumAlgorithm.toSdk(): MsiPlesseyChecksumAlgorithm = when (this) {
    JsonMSIPlesseyChecksumAlgorithm.NONE -> MsiPlesseyChecksumAlgorithm.None
    JsonMSIPlesseyChecksumAlgorithm.MOD_10 -> MsiPlesseyChecksumAlgorithm.Mod10
    JsonMSIPlesseyChecksumAlgorithm.MOD_11_IBM -> MsiPlesseyChecksumAlgorithm.Mod11IBM
    JsonMSIPlesseyChecksumAlgorithm.MOD_11_NCR -> MsiPlesseyChecksumAlgorithm.Mod11NCR
    JsonMSIPlesseyChecksumAlgorithm.MOD_1010 -> MsiPlesseyChecksumAlgorithm.Mod1010
    JsonMSIPlesseyChecksumAlgorithm.MOD_1110_IBM -> MsiPlesseyChecksumAlgorithm.Mod1110IBM
    JsonMSIPlesseyChecksumAlgorithm.MOD_1110_NCR -> MsiPlesseyChecksumAlgorithm.Mod1110NCR
}
