/*
 * Converts between string-keyed maps and SDK objects. Each map extension writes the map out as a
 * JSON string with org.json's JSONObject, then has the caller's Gson parse that string into the
 * target class, so the map keys must match the names Gson uses for that class. Going the other
 * way, pages become Gson trees and OCR results become org.json objects. No function keeps state
 * between calls.
 */
package io.gallero.sdk.flutter

import android.net.Uri

import com.google.gson.Gson
import com.google.gson.JsonObject

import io.gallero.sdk.flutter.camera.config.BarcodeScannerConfiguration
import io.gallero.sdk.flutter.camera.config.ContourConfiguration
import io.gallero.sdk.flutter.camera.config.CroppingViewConfig
import io.gallero.sdk.flutter.camera.config.DocumentScannerConfiguration
import io.gallero.sdk.flutter.camera.config.FinderConfig
import io.gallero.sdk.flutter.camera.config.MedicalCertificateScannerConfiguration
import io.gallero.sdk.flutter.camera.config.SelectionOverlayConfiguration
import io.gallero.sdk.flutter.utils.JsonUtils
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageStorageProcessor

import recognition.OcrResult2 as OcrResult

import java.io.File
import java.util.HashMap

import org.json.JSONObject

fun Map<String, Any?>.toPage(gson: Gson): Page {
    return gson.fromJson(JSONObject(this).toString(), Page::class.java)
}

fun HashMap<String, Any>.toSelectionOverlayConfig(gson: Gson): SelectionOverlayConfiguration {
    return gson.fromJson(JSONObject(this).toString(), SelectionOverlayConfiguration::class.java)
}

/**
 * A missing key gives null, and the callback then does not run. The cast is unchecked because T is
 * erased, so a value of the wrong type is not caught here; it fails later, where the caller uses
 * it as T.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Map<String, Any?>.checkParam(name: String, value: T.() -> Unit = {}): T? {
    val result = this[name] as T?
    result?.value()
    return result
}

fun HashMap<String, Any>.toBarcodeScannerConfig(gson: Gson): BarcodeScannerConfiguration {
    return gson.fromJson(JSONObject(this).toString(), BarcodeScannerConfiguration::class.java)
}

fun Page.toJson(gson: Gson): JsonObject {
    return gson.toJsonTree(this) as JsonObject
}

/**
 * Starts from JsonUtils' conversion of the result and then adds optional keys. JSONObject.put
 * replaces an existing key, so the second pdfFileUri write wins. If file is null, the result's own
 * PDF stays, and if both are null the key is left out.
 */
fun ocrResultToJson(ocrResult: OcrResult, file: File?): JSONObject {
    return JsonUtils.resultToJson(ocrResult).apply {
        ocrResult.pdfFile?.let { Uri.fromFile(it) }?.toString()?.let { put("pdfFileUri", it) }
        // An explicitly passed file takes precedence over the result's own file
        file?.let { Uri.fromFile(it) }?.toString()?.let { put("pdfFileUri", it) }
        // Added only when the result yields non-null text.
        ocrResult.plainText()?.let { put("plainText", it) }
    }
}

fun HashMap<String, Any>.toPageProcessorSizeConfig(gson: Gson): PageStorageProcessor.Configuration.Size {
    return gson.fromJson(JSONObject(this).toString(), PageStorageProcessor.Configuration.Size::class.java)
}

fun HashMap<String, Any>.toSize(gson: Gson): Page.Size {
    return gson.fromJson(JSONObject(this).toString(), Page.Size::class.java)
}

fun HashMap<String, Any>.toDocumentScannerConfig(gson: Gson): DocumentScannerConfiguration {
    return gson.fromJson(JSONObject(this).toString(), DocumentScannerConfiguration::class.java)
}

fun HashMap<String, Any>.toCroppingViewConfig(gson: Gson): CroppingViewConfig {
    return gson.fromJson(JSONObject(this).toString(), CroppingViewConfig::class.java)
}

fun HashMap<String, Any>.toContourConfig(gson: Gson): ContourConfiguration {
    return gson.fromJson(JSONObject(this).toString(), ContourConfiguration::class.java)
}

fun HashMap<String, Any>.toFinderConfig(gson: Gson): FinderConfig {
    return gson.fromJson(JSONObject(this).toString(), FinderConfig::class.java)
}

fun HashMap<String, Any>.toMedicalCertificateConfig(gson: Gson): MedicalCertificateScannerConfiguration {
    return gson.fromJson(JSONObject(this).toString(), MedicalCertificateScannerConfiguration::class.java)
}
