/*
 * Creates a VicPlatformView for each Flutter request, handing it the activity this factory was
 * built with.
 */
package app.vic.view

import activity.AppComponent
import android.content.Context
import io.flutter.plugin.common.StandardMessageCodec as DefaultMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class VicPlatformViewFactory(private val activity: AppComponent) : PlatformViewFactory(DefaultMessageCodec.INSTANCE) {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        // Null arguments stay null; a value that is not a map throws on this cast.
        @Suppress("UNCHECKED_CAST")
        val vicArguments = args as Map<String, Any>?
        return VicPlatformView(context, vicArguments, activity)
    }
}
