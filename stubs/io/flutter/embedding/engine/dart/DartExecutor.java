// Stand-in for the Flutter embedding's DartExecutor, the engine's messenger. There is no Dart VM:
// whatever plays the Dart side sends with handleMessageFromDart and hears native sends through the
// handler it sets with setDartMessageHandler. Delivery is in-process on the calling thread.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    private DartMessageHandler dartHandler;

    /** What the Dart side does with a message that native code sends on a channel. */
    public interface DartMessageHandler {
        void onMessage(String channel, Object message, BinaryReply reply);
    }

    public void setDartMessageHandler(DartMessageHandler handler) {
        dartHandler = handler;
    }

    /** Delivers a message from the Dart side to the channel's native handler; no handler answers null. */
    public void handleMessageFromDart(String channel, Object message, BinaryReply reply) {
        BinaryMessageHandler handler = handlers.get(channel);
        BinaryReply safeReply = reply != null ? reply : r -> { };
        if (handler == null) {
            safeReply.reply(null);
        } else {
            handler.onMessage(message, safeReply);
        }
    }

    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        if (dartHandler != null) {
            dartHandler.onMessage(channel, message, callback != null ? callback : r -> { });
        } else if (callback != null) {
            callback.reply(null);
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }
}
