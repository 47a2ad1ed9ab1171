package reactive.operators;

/**
 * Holds a source together with a default value.
 *
 * @param <T> the value type
 */
public final class SingleDefaultValue<T> extends id.i_2<T> {

    public final id.f_2<? extends T> source;

    /**
     * Kept next to the source as given; the constructor accepts null.
     */
    public final T defaultValue;

    public SingleDefaultValue(id.f_2<? extends T> source, T defaultValue) {
        this.source = source;
        this.defaultValue = defaultValue;
    }
}
