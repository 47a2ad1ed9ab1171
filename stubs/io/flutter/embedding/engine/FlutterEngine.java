// Stand-in for the Flutter embedding's FlutterEngine: its messenger, plugins and platform views.
// Dart creates and disposes a platform view with the calls "create" {id, viewType, params} and
// "dispose" {id} on the channel "flutter/platform_views"; a created view fills the activity.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;
import java.util.HashMap;
import java.util.Map;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViewsController platformViewsController = new PlatformViewsController();
    private final PluginRegistry plugins;

    public FlutterEngine(Context context) {
        plugins = new PluginRegistry(new FlutterPlugin.FlutterPluginBinding(
                context.getApplicationContext(), dartExecutor, platformViewsController.registry));
        new MethodChannel(dartExecutor, "flutter/platform_views")
                .setMethodCallHandler(platformViewsController::onMethodCall);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }

    public void destroy() {
        // Only detaches plugins: created platform views stay in views and are not disposed, unlike
        // Flutter, whose destroy also shuts down the engine's native side.
        plugins.removeAll();
    }

    public static class PlatformViewsController {
        private final Map<String, PlatformViewFactory> factories = new HashMap<>();
        private final Map<Integer, PlatformView> views = new HashMap<>();
        private Activity activity;
        private final PlatformViewRegistry registry = (viewTypeId, factory) -> {
            if (factories.containsKey(viewTypeId)) {
                return false;
            }
            factories.put(viewTypeId, factory);
            return true;
        };

        public PlatformViewRegistry getRegistry() {
            return registry;
        }

        public void attach(Activity activity) {
            this.activity = activity;
        }

        public PlatformView getPlatformViewById(int id) {
            return views.get(id);
        }

        private void onMethodCall(io.flutter.plugin.common.MethodCall call, MethodChannel.Result result) {
            Integer id = call.argument("id");
            switch (call.method) {
                case "create": {
                    String viewType = call.argument("viewType");
                    PlatformViewFactory factory = factories.get(viewType);
                    if (factory == null || activity == null || id == null || views.containsKey(id)) {
                        result.error("error", "Can't create a platform view of type " + viewType, null);
                        return;
                    }
                    // params reach the factory as they came, where Flutter decodes them with the
                    // factory's createArgsCodec; the width and height that Flutter passes are not
                    // read.
                    PlatformView view = factory.create(activity, id, call.argument("params"));
                    views.put(id, view);
                    activity.addContentView(view.getView(), new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    result.success(id);
                    break;
                }
                case "dispose": {
                    PlatformView view = views.remove(id);
                    if (view == null) {
                        result.error("error", "No platform view with id " + id, null);
                        return;
                    }
                    if (view.getView().getParent() instanceof ViewGroup) {
                        ((ViewGroup) view.getView().getParent()).removeView(view.getView());
                    }
                    view.dispose();
                    result.success(null);
                    break;
                }
                default:
                    result.notImplemented();
            }
        }
    }
}
