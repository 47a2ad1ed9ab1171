package activity

import app.vic.view.VicPlatformViewFactory
import ch.ti8m.vk.vicsdk.VicSdk
import exif.ExifPlugin
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine

/**
 * The Flutter host app's activity. Its engine setup registers every plugin and platform-view
 * factory of the app, so that Dart reaches them through the engine's messenger.
 */
class AppComponent : FlutterFragmentActivity() {

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        flutterEngine.plugins.add(ExifPlugin())
        VicSdk.init(this)
        flutterEngine.platformViewsController.registry.registerViewFactory("vic_card_view", VicPlatformViewFactory(this))
    }
}
