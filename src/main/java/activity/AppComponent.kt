/*
 * Sets up native services for a Flutter app in two stages. onCreate initialises the scanner SDK
 * before the base activity builds its Flutter UI. configureFlutterEngine then adds hand-registered
 * plugins and native view factories to the engine, and Dart code embeds those views by their
 * view-type strings.
 */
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
import io.gallero.sdk.flutter.camera.GalleroCameraPlatformViewFactory
import logging.AppLogger

/**
 * The Flutter host app's activity. Its engine setup registers every plugin and platform-view
 * factory of the app, so that Dart reaches them through the engine's messenger.
 */
class AppComponent : FlutterFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The scanner SDK is started as a host app does, logging on; the key, if any, comes from
        // the manifest meta-data GALLERO_SDK_LICENSE_KEY (none ships, and no key passes the licence
        // manager). The app ships without the ML document detector module, so it asks for the
        // edge-based detector.
        val licence = GalleroSDKInitializer().withLogging(true)
            .withContourDetectorType(ContourDetector.Type.EDGE_BASED).initialize(application)
        // The licence outcome is only logged, valid or not; an invalid licence does not stop
        // start-up here.
        AppLogger.logger.logWarning(
            "AppComponent", "Gallero SDK licence: ${licence.status}, valid: ${licence.isValid}, ${licence.licenseStatusMessage}"
        )
        // Runs after the SDK setup, so the SDK is ready before the base activity starts its
        // Flutter engine and plugins.
        super.onCreate(savedInstanceState)
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        // The base call registers the generated plugins first; the two plugins below are added by
        // hand on top of them.
        super.configureFlutterEngine(flutterEngine)
        flutterEngine.plugins.add(ExifPlugin())
        flutterEngine.plugins.add(GalleroSdkUiPlugin())
        // Runs before the card view factory is registered, so the SDK is set up before any card
        // view can be created.
        VicSdk.init(this)
        flutterEngine.platformViewsController.registry.registerViewFactory("vic_card_view", VicPlatformViewFactory(this))
        // The camera factory gets the engine's Dart executor, which is the messenger it uses to
        // talk back to Dart.
        flutterEngine.platformViewsController.registry.registerViewFactory(
            GalleroCameraPlatformViewFactory.VIEW_TYPE, GalleroCameraPlatformViewFactory(flutterEngine.dartExecutor)
        )
    }
}
