/*
 * Bridges Dart calls to the SDK's ready-made scanner screens. Each proceed function parses the
 * configuration from the call's arguments, launches the screen through the plugin on the main
 * thread and suspends on the returned Deferred. It then turns the activity result into one reply,
 * always sent on Dispatchers.Main. A configuration that fails to parse is answered at once and no
 * screen is shown.
 */
package io.gallero.sdk.flutter

import android.app.Activity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import com.google.gson.JsonObject
import io.gallero.mrzscanner.model.MRZGenericDocument
import io.gallero.sdk.ui.view.barcode.BarcodeScannerActivity
import io.gallero.sdk.ui.view.barcode.batch.BatchBarcodeScannerActivity
import io.gallero.sdk.ui.view.barcode.batch.configuration.BatchBarcodeScannerConfiguration
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeScannerConfiguration
import io.gallero.sdk.ui.view.camera.DocumentScannerActivity
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfiguration
import io.gallero.sdk.ui.view.genericdocument.configuration.GenericDocumentRecognizerConfiguration
import io.gallero.sdk.ui.view.hic.configuration.HealthInsuranceCardScannerConfiguration
import io.gallero.sdk.ui.view.licenseplate.configuration.LicensePlateScannerConfiguration
import io.gallero.sdk.ui.view.mrz.MRZScannerActivity
import io.gallero.sdk.ui.view.mrz.configuration.MRZScannerConfiguration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The screen configuration a Dart call carries: its arguments as a JSON string, or as a map that is
 * turned into one. Unknown keys are ignored and missing ones keep the screen's defaults.
 */
private fun MethodCall.configurationJson(): String =
    arguments as? String ?: GalleroSdkUiPlugin.gson.toJson(arguments ?: emptyMap<String, Any>())

/**
 * These readers only parse and do not catch failures, which reach their caller. A String argument
 * is parsed as it is, a map is serialised first, and null arguments become the JSON of an empty
 * map.
 */
fun MethodCall.readEhicScannerConfiguration(): HealthInsuranceCardScannerConfiguration =
    HealthInsuranceCardScannerConfiguration.fromJson(configurationJson())

fun MethodCall.readLicensePlateScannerConfiguration(): LicensePlateScannerConfiguration =
    LicensePlateScannerConfiguration.fromJson(configurationJson())

fun MethodCall.readGenericDocumentRecognizerConfiguration(): GenericDocumentRecognizerConfiguration =
    GenericDocumentRecognizerConfiguration.fromJson(configurationJson())

/**
 * Shows the MRZ scanner and answers the Dart call once: the parse error, not implemented, the
 * cancel reply, the empty result error or the recognised document as JSON.
 */
suspend fun proceedMrzScanner(call: MethodCall, plugin: GalleroSdkUiPlugin, activity: Activity, callback: MethodChannel.Result) {
    // Any Throwable from parsing gets the configuration error reply, and the screen is never
    // launched.
    val configuration = try {
        MRZScannerConfiguration.fromJson(call.configurationJson())
    } catch (_: Throwable) {
        return withContext(Dispatchers.Main) { MrzConfigError(callback) }
    }
    // Launching and awaiting run on the main thread; await suspends rather than blocks, so the
    // thread stays free until the activity result arrives.
    val result: ActivityResult? = withContext(Dispatchers.Main) {
        plugin.launchIntent(activity, MRZScannerActivity.newIntent(activity, configuration)).await()
    }
    // A null result is reported as not implemented before any result code is looked at.
    if (result == null) {
        return withContext(Dispatchers.Main) { MrzScannerNotImplemented(callback) }
    }
    // Every code other than RESULT_OK gets the cancel reply.
    if (result.resultCode != Activity.RESULT_OK) {
        return withContext(Dispatchers.Main) { plugin.dispatchCanceled(callback) }
    }
    // An OK result without data, or without the rtuResult parcelable, is answered as an empty
    // result rather than a cancel.
    val document = result.data?.getParcelableExtra<MRZGenericDocument>("rtuResult")
        ?: return withContext(Dispatchers.Main) { plugin.returnEmptyResult(callback) }
    withContext(Dispatchers.Main) { MrzScannerSuccess(callback, GalleroSdkUiPlugin.gson.toJson(document)) }
}

/**
 * Shows the document scanner and answers the Dart call once: the parse error, or what
 * DefaultScannerResultCoroutine answers for the screen's result (its pages as JSON).
 */
suspend fun proceedDocumentScanner(call: MethodCall, plugin: GalleroSdkUiPlugin, activity: Activity, callback: MethodChannel.Result, scope: CoroutineScope) {
    // A parse failure is answered here, and the exception itself is not passed on.
    val configuration = try {
        DocumentScannerConfiguration.fromJson(call.configurationJson())
    } catch (_: Throwable) {
        return withContext(Dispatchers.Main) { CameraConfigParseErrorCoroutine(callback) }
    }
    val result: ActivityResult? = withContext(Dispatchers.Main) {
        plugin.launchIntent(activity, DocumentScannerActivity.newIntent(activity, configuration)).await()
    }
    // The result is handed on with the scope even when it is null; that coroutine makes the reply,
    // so this function sends none after launching.
    DefaultScannerResultCoroutine(plugin, result, callback, scope)
}

/**
 * Shows the barcode scanner and answers the Dart call once: the configuration's parse error, not
 * implemented, the cancel reply (also for a timeout or the licence refusal) or the scanned codes as
 * JSON, with `barcodeImageURI` when the configuration asked for the picture or the frame.
 */
suspend fun proceedBarcodeScanner(call: MethodCall, plugin: GalleroSdkUiPlugin, activity: Activity, callback: MethodChannel.Result) {
    val configuration = try {
        BarcodeScannerConfiguration.fromJson(call.configurationJson())
    } catch (e: Throwable) {
        // Here the parse exception is passed into the error reply, unlike the MRZ and batch
        // scanners.
        return withContext(Dispatchers.Main) { BarcodeScannerError(callback, e) }
    }
    val result: ActivityResult? = withContext(Dispatchers.Main) {
        plugin.launchIntent(activity, BarcodeScannerActivity.newIntent(activity, configuration)).await()
    }
    if (result == null) {
        return withContext(Dispatchers.Main) { BarcodeScannerNotImplemented(callback) }
    }
    // A null result gets the cancel reply, whatever the result code was.
    val scan = BarcodeScannerActivity.extractResult(result.resultCode, result.data)
    val codes = scan.result ?: return withContext(Dispatchers.Main) { plugin.dispatchCanceled(callback) }
    // The codes are serialised with barcodeItemGson, and the tree is handled as an object so the
    // image URI can be added as one more key.
    val json = GalleroSdkUiPlugin.barcodeItemGson.toJsonTree(codes) as JsonObject
    (scan.barcodeImagePath ?: scan.barcodePreviewFramePath)?.let { json.addProperty("barcodeImageURI", it) }
    withContext(Dispatchers.Main) { BarcodeScannerSuccess(callback, json) }
}

/**
 * Shows the batch barcode scanner, whose list asks the Dart side for each code's title and subtitle
 * ([FlutterBarcodeFormattedDataDecoder]), and answers the Dart call once: the parse error, not
 * implemented, the cancel reply or the listed codes as JSON.
 */
suspend fun proceedBatchBarcodeScanner(call: MethodCall, plugin: GalleroSdkUiPlugin, activity: Activity, callback: MethodChannel.Result) {
    // The formatted-data mapper is attached inside the try, so the screen starts already wired to
    // ask Dart for titles and subtitles.
    val configuration = try {
        BatchBarcodeScannerConfiguration.fromJson(call.configurationJson())
            .apply { setFormattedBarcodeDataMapper(FlutterBarcodeFormattedDataDecoder()) }
    } catch (_: Throwable) {
        // A failure from parsing or from attaching the mapper gets the same configuration error
        // reply.
        return withContext(Dispatchers.Main) { proceedBatchConfigJob(callback) }
    }
    val result: ActivityResult? = withContext(Dispatchers.Main) {
        plugin.launchIntent(activity, BatchBarcodeScannerActivity.newIntent(activity, configuration)).await()
    }
    if (result == null) {
        return withContext(Dispatchers.Main) { BatchBarcodeScannerNotImplemented(callback) }
    }
    // A null result gets the cancel reply, whatever the code was.
    val codes = BatchBarcodeScannerActivity.extractResult(result.resultCode, result.data).result
        ?: return withContext(Dispatchers.Main) { plugin.dispatchCanceled(callback) }
    // Only the codes are sent; no image URI is added, unlike the single scanner.
    val json = GalleroSdkUiPlugin.barcodeItemGson.toJsonTree(codes) as JsonObject
    withContext(Dispatchers.Main) { BatchBarcodeScannerSuccess(callback, json) }
}
