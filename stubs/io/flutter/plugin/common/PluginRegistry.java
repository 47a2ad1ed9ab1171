// Stand-in for the Flutter embedding's io.flutter.plugin.common.PluginRegistry: only the activity
// result listener that plugins add to their activity binding.
package io.flutter.plugin.common;

import android.content.Intent;

public interface PluginRegistry {
    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
