package activity

import android.os.Bundle
import app.vic.view.VicPlatformViewFactory
import ch.ti8m.vk.vicsdk.VicSdk
import exif.ExifPlugin
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import io.gallero.sdk.GalleroSDKInitializer
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.flutter.GalleroSdkUiPlugin

/**
 * The Flutter host app's activity. Its engine setup registers every plugin and platform-view
 * factory of the app, so that Dart reaches them through the engine's messenger.
 */
class AppComponent : FlutterFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The scanner SDK is started as a host app does; no key is given, so the licence stays
        // invalid (the manifest meta-data GALLERO_SDK_LICENSE_KEY would be read if set). The app
        // ships without the ML document detector module, so it asks for the edge-based detector.
        GalleroSDKInitializer().withContourDetectorType(ContourDetector.Type.EDGE_BASED).initialize(application)
        super.onCreate(savedInstanceState)
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        flutterEngine.plugins.add(ExifPlugin())
        flutterEngine.plugins.add(GalleroSdkUiPlugin())
        VicSdk.init(this)
        flutterEngine.platformViewsController.registry.registerViewFactory("vic_card_view", VicPlatformViewFactory(this))
    }
}
