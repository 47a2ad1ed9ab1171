/*
 * Splits the call's argument map. The "page" entry becomes a page through toPage, and the
 * remaining entries are turned back into JSON as the screen's settings.
 */
package io.gallero.sdk.flutter

import com.google.gson.Gson
import io.flutter.plugin.common.MethodCall
import io.gallero.sdk.ui.view.edit.configuration.CroppingConfiguration

/**
 * The cropping screen's configuration from a call's arguments: the page to crop under "page" (as
 * the page jobs answer it), the screen's JSON settings beside it, over the screen's defaults.
 */
fun readCroppingConfiguration(call: MethodCall, gson: Gson): CroppingConfiguration {
    // The arguments must be a map that holds a page map; otherwise the !! or the cast throws.
    val arguments = call.arguments<Map<String, Any?>>()!!
    @Suppress("UNCHECKED_CAST")
    val page = (arguments["page"] as Map<String, Any?>).toPage(gson)
    return CroppingConfiguration.fromJson(page, gson.toJson(arguments - "page"))
}
