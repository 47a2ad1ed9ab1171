/*
 * Subscribes to an upstream source from a Runnable passed to a scheduler. w wraps the observer in
 * a SubscribeOnObserver, hands that wrapper to the observer through b, then passes a Runnable
 * calling source.a(parent) to scheduler.b. The wrapper forwards a, c and onError unchanged to the
 * downstream. It keeps two references: its own AtomicReference value for what scheduler.b
 * returned, and upstream for what the source hands to b.
 */
package reactive.operators;

import java.util.concurrent.atomic.AtomicReference;

public final class SubscribeOnSource<T> extends UpstreamSource<T, T> {
    public final id.h_2 scheduler;

    public SubscribeOnSource(id.f_2<T> source, id.h_2 scheduler) {
        super(source);
        this.scheduler = scheduler;
    }

    @Override
    public void w(final id.g_2<? super T> observer) {
        final SubscribeOnObserver<T> parent = new SubscribeOnObserver<T>(observer);

        // The wrapper reaches the downstream before the Runnable is given to scheduler.b, so
        // source.a(parent) cannot run ahead of it.
        observer.b(parent);

        parent.setDisposable(scheduler.b(new Runnable() {
            @Override
            public void run() {
                source.a(parent);
            }
        }));
    }

    public static final class SubscribeOnObserver<T> extends AtomicReference<ld.b_2>
    implements id.g_2<T>, ld.b_2 {

        public final id.g_2<? super T> downstream;

        public final AtomicReference<ld.b_2> upstream;

        public SubscribeOnObserver(id.g_2<? super T> downstream) {
            this.downstream = downstream;
            this.upstream = new AtomicReference<ld.b_2>();
        }

        @Override
        public void a() {
            downstream.a();
        }

        @Override
        public void b(ld.b_2 d) {
            od.b_2.j(this.upstream, d);
        }

        @Override
        public void c(T t) {
            downstream.c(t);
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
        }

        /**
         * Both references go through od.b_2.a, upstream first, then this. Disposing therefore
         * covers what the source handed over as well as what was stored for the scheduled
         * Runnable.
         */
        @Override
        public void dispose() {
            od.b_2.a(upstream);
            od.b_2.a(this);
        }

        /**
         * Stores the value returned by scheduler.b in this object's own reference, separate from
         * upstream, through od.b_2.j.
         */
        public void setDisposable(ld.b_2 d) {
            od.b_2.j(this, d);
        }
    }
}
