// Stand-in for the Flutter embedding's BinaryMessenger (io.flutter is not served): messages are
// delivered in-process as objects (a MethodCall for a method channel), not encoded to bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /** Sends a message to the Dart side of the channel; reply receives Dart's answer. */
    void send(String channel, Object message, BinaryReply callback);

    /** Sets the native handler for messages that Dart sends on the channel; null removes it. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        /**
         * A method channel's reply: a one-element list holding the success value, a three-element
         * list (code, message, details) for an error, or null when the method is not implemented.
         */
        void reply(Object reply);
    }
}
