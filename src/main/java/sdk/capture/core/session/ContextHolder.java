/*
 * Mutable holder for one Context, set and read through its public field.
 */
package sdk.capture.core.session;

import android.content.Context;

/** Holds the application context of a session host. */
public class ContextHolder {
    public Context context;
}
