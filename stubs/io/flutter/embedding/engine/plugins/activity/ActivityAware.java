// Stand-in for the Flutter embedding's ActivityAware (called members only): the engine hands a
// plugin the binding of the activity it runs in, and takes it back when the engine is destroyed.
package io.flutter.embedding.engine.plugins.activity;

public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
