package reactive.operators;

/**
 * Wraps a source.
 * @param <T> the value type
 */
public final class FlowableSource<T> extends id.d_2<T> {

    /**
     * Stored as given; the constructor does no null check.
     */
    public final id.f_2<T> source;

    public FlowableSource(id.f_2<T> source) {
        this.source = source;
    }
}
