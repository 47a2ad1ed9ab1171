/*
 * Flutter calls create once for each camera view Dart inserts, and each call builds an independent
 * GalleroCameraPlatformView.
 */
package io.gallero.sdk.flutter.camera

import android.content.Context
import android.content.MutableContextWrapper
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

/**
 * Creates the scanner's camera platform views. Flutter hands the creation params (a string-keyed
 * map) and the view id; the view talks to Dart on channels named after that id. The context is
 * wrapped in a [MutableContextWrapper], as the barcode detector expects.
 */
class GalleroCameraPlatformViewFactory(private val messenger: BinaryMessenger) :
    PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        // The cast checks only that args is a Map, not its keys or values; args that are not a map
        // give null params.
        @Suppress("UNCHECKED_CAST")
        val creationParams = (args as? Map<String, Any?>)?.let { HashMap(it) }
        // An existing MutableContextWrapper is reused, and any other context is wrapped once.
        val viewContext = context as? MutableContextWrapper ?: MutableContextWrapper(context)
        return GalleroCameraPlatformView(viewContext, messenger, viewId, creationParams)
    }

    /**
     * VIEW_TYPE must equal the viewType string the Dart side uses, or Flutter cannot find this
     * factory.
     */
    companion object {
        /** The view type Dart creates the camera view under. */
        const val VIEW_TYPE = "gallero_sdk_camera_view"
    }
}
