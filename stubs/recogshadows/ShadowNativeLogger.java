// Stands in for the native side of io.gallero.common.util.NativeLogger (a closed library that can't
// be had): there is no native core to log from, so handing it a logger does nothing.
package recogshadows;

import io.gallero.common.util.NativeLogger;
import io.gallero.sdk.util.log.Logger;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeLogger.class)
public class ShadowNativeLogger {
    @Implementation
    public static void setNativeLogger(Logger logger) {
    }
}
