/*
 * Captures the generic Map<String, Object> type, otherwise lost to erasure, for Gson
 * deserialization.
 */
package io.gallero.sdk.ui.view.barcode.batch.configuration

import com.google.gson.reflect.TypeToken

class BatchBarcodeScannerConfigurationSpecialJsonTypeToken : TypeToken<Map<String, Object>>()
