// Stand-in for the Flutter embedding's MethodCall: a method name and its arguments, which are the
// standard codec's value types (null, Boolean, Integer, Long, Double, String, byte[], List, Map).
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T arguments() {
        return (T) arguments;
    }

    /** The value under key when the arguments are a map; null otherwise or when absent. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments instanceof Map) {
            return (T) ((Map<?, ?>) arguments).get(key);
        }
        if (arguments == null) {
            return null;
        }
        throw new ClassCastException();
    }

    public boolean hasArgument(String key) {
        // Non-map arguments give false here, where Flutter's MethodCall throws ClassCastException.
        return arguments instanceof Map && ((Map<?, ?>) arguments).containsKey(key);
    }
}
