package reactive.operators;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Helper methods for scalar sources or wrappers application.
 */
public final class ScalarHelpers {

    /**
     * Creates a mapper version of the given scalar value.
     * @param <T> the scalar value type
     * @param <U> the target type of the mapped source
     * @param value the scalar value itself
     * @param mapper the mapper function
     * @return the new source instance
     */
    public static <T, U> id.e_2<U> scalarXMap(final T value, final nd.d_2<? super T, ? extends id.f_2<? extends U>> mapper) {
        return xd.a_2.k(new ScalarXMap<T, U>(value, mapper));
    }

    /**
     * Tries to subscribe to an ObservableSource which might be a scalar source or a callable.
     * @param <T> the value type
     * @param <R> the result type
     * @param source the source to subscribe
     * @param observer the observer to resume
     * @param mapper the mapper that returns an ObservableSource for a particular value
     * @return true if the source was a Callable and has been handled, false otherwise
     */
    @SuppressWarnings("unchecked")
    public static <T, R> boolean tryScalarSubscribe(id.f_2<T> source, id.g_2<? super R> observer,
            nd.d_2<? super T, ? extends id.f_2<? extends R>> mapper) {
        // Only a Callable source is handled here. Any other source returns false, so the caller
        // subscribes to it the normal way.
        if (source instanceof Callable) {
            T t;

            // From here on every path returns true, including failures, because a Callable source
            // counts as handled even when it fails.
            try {
                t = ((Callable<T>)source).call();
            } catch (Throwable e) {
                md.b_2.b(e);
                od.c_2.j(e, observer);
                return true;
            }

            // A null from call() takes the empty path and is never passed to the mapper.
            if (t == null) {
                od.c_2.a(observer);
                return true;
            }

            id.f_2<? extends R> r;

            try {
                r = pd.b_2.c(mapper.apply(t), "The mapper returned a null ObservableSource");
            } catch (Throwable e) {
                md.b_2.b(e);
                od.c_2.j(e, observer);
                return true;
            }

            // When the mapped source is itself a Callable, its value is read at once and sent
            // through a ScalarDisposable instead of subscribing to it.
            if (r instanceof Callable) {
                R u;

                try {
                    u = ((Callable<R>)r).call();
                } catch (Throwable ex) {
                    md.b_2.b(ex);
                    od.c_2.j(ex, observer);
                    return true;
                }

                if (u == null) {
                    od.c_2.a(observer);
                    return true;
                }

                // sd goes to the observer before run(). If the observer turns on fusion or
                // disposes during that call, the state leaves 0 and run() emits nothing.
                ScalarDisposable<R> sd = new ScalarDisposable<R>(observer, u);
                observer.b(sd);
                sd.run();
            } else {
                r.a(observer);
            }
            return true;
        }
        return false;
    }

    /**
     * Holds one known value. The mapper runs on each subscription, not when this object is
     * created.
     */
    public static final class ScalarXMap<T, R> extends id.e_2<R> {
        public final T value;
        public final nd.d_2<? super T, ? extends id.f_2<? extends R>> mapper;

        public ScalarXMap(T value, nd.d_2<? super T, ? extends id.f_2<? extends R>> mapper) {
            this.value = value;
            this.mapper = mapper;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void w(id.g_2<? super R> observer) {
            id.f_2<? extends R> r;

            try {
                r = pd.b_2.c(mapper.apply(value), "The mapper returned a null ObservableSource");
            } catch (Throwable e) {
                od.c_2.j(e, observer);
                return;
            }

            if (r instanceof Callable) {
                R u;

                try {
                    u = ((Callable<R>)r).call();
                } catch (Throwable ex) {
                    md.b_2.b(ex);
                    od.c_2.j(ex, observer);
                    return;
                }

                if (u == null) {
                    od.c_2.a(observer);
                    return;
                }

                ScalarDisposable<R> sd = new ScalarDisposable<R>(observer, u);
                observer.b(sd);
                sd.run();
            } else {
                r.a(observer);
            }
        }
    }

    /**
     * Emits a single value followed by completion and supports synchronous fusion.
     * <p>States: 0 = start, 1 = fused, 2 = emitting, 3 = done.
     * @param <T> the value type
     */
    public static final class ScalarDisposable<T> extends AtomicInteger implements qd.a_2<T>, Runnable {
        public final id.g_2<? super T> downstream;
        public final T value;

        public ScalarDisposable(id.g_2<? super T> downstream, T value) {
            this.downstream = downstream;
            this.value = value;
        }

        @Override
        public int i(int mode) {
            // Only synchronous fusion (bit 1) is accepted. For example, mode 3 returns 1 and mode
            // 2 returns 0; with 0, run() emits the value instead.
            if ((mode & 1) != 0) {
                lazySet(1);
                return 1;
            }
            return 0;
        }

        @Override
        public boolean offer(T value) {
            throw new UnsupportedOperationException("Should not be called!");
        }

        @Override
        public T poll() {
            // The value is handed out only in the fused state, and only once. The move to 3 makes
            // a second poll() return null.
            if (get() == 1) {
                lazySet(3);
                return value;
            }
            return null;
        }

        @Override
        public boolean isEmpty() {
            // Not empty only while fused and not yet polled.
            return get() != 1;
        }

        @Override
        public void clear() {
            lazySet(3);
        }

        @Override
        public void dispose() {
            set(3);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            // The plain get() skips the atomic write once the state is past 0. The compareAndSet
            // lets only one caller emit.
            if (get() == 0 && compareAndSet(0, 2)) {
                downstream.c((T)value);
                // A dispose() during the value callback sets state 3, so completion is then
                // skipped.
                if (get() == 2) {
                    lazySet(3);
                    downstream.a();
                }
            }
        }
    }
}
