// Stand-in for the Flutter embedding's StandardMessageCodec: its value types are null, Boolean,
// Integer, Long, Double, String, byte[], List and Map, passed in-process as they are.
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
