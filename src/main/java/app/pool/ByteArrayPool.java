package app.pool;

import java.util.concurrent.LinkedBlockingQueue;

import config.PoolConfig;
import callback.PoolCallback;

public class ByteArrayPool extends ObjectPool<byte[]> {

    public interface BufferConsumer {

        void accept(byte[] buffer);

    }

    // 0: buffers are handed to the consumer, 1: buffers are kept in the queue
    public final int mode;
    public BufferConsumer consumer;
    public LinkedBlockingQueue<byte[]> queue;

    /**
     * A non-null consumer selects mode 0 and leaves queue null; a null consumer selects mode 1
     * with a queue bounded by maxSize, so only one of the two is ever set.
     */
    public ByteArrayPool(final int maxSize, BufferConsumer consumer) {
        super(maxSize, byte[].class);
        if (consumer != null) {
            this.consumer = consumer;
            this.mode = 0;
        } else {
            this.queue = new LinkedBlockingQueue<>(maxSize);
            this.mode = 1;
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Only mode 1 owns a queue; in mode 0 queue is null and clearing it would throw.
        if (mode == 1) {
            queue.clear();
        }
    }

    @Override
    public void populate(final int capacity, final PoolConfig contract, final PoolCallback callback) {
        super.populate(capacity, contract, callback);
        final int size = getBufferSize();
        // Every new buffer has the same size, so later releases of this size pass the length
        // check.
        for (int i = 0; i < getPoolSize(); i++) {
            if (mode == 0) {
                consumer.accept(new byte[size]);
            } else {
                // offer drops the buffer silently once the queue holds maxSize entries.
                queue.offer(new byte[size]);
            }
        }
    }

    @Override
    public void release(final byte[] array, final boolean reused) {
        // Buffers not marked reused, or whose length differs from the current buffer size, are
        // dropped and left for garbage collection instead of being recycled.
        if (reused && array.length == getBufferSize()) {
            if (mode == 0) {
                consumer.accept(array);
            } else {
                queue.offer(array);
            }
        }
    }

}
