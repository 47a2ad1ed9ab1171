/*
 * Pairs a bitmap of any type with an in-use flag; setInUse writes the flag under the object's
 * lock.
 */
package app.capture.core.page.bitmap;

/** A bitmap shared between the loader's cache and the views, marked while a view shows it. */
public class SharedBitmap<T> {
    public final T bitmap;
    public boolean inUse;

    public SharedBitmap(T bitmap) {
        this.bitmap = bitmap;
    }

    public synchronized void setInUse(boolean inUse) {
        this.inUse = inUse;
    }
}
