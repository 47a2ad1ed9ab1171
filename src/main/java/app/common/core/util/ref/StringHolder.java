/*
 * Mutable string box, null until something sets it.
 */
package app.common.core.util.ref;

/** A string set from inside a callback. */
public class StringHolder {
    public String value;
}
