// Stand-in for the Flutter embedding's MessageCodec: the in-process messenger passes values as
// they are, so a codec only names the value types a channel carries.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
