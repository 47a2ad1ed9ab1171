/*
 * Stands in for the native core's log bridge behind io.gallero.common.util.NativeLogger. The
 * native core does not run here and writes no log lines, so there is nothing to route to the
 * logger: a Robolectric shadow whose native does nothing.
 */
package nativecore

import io.gallero.common.util.NativeLogger
import io.gallero.sdk.util.log.Logger
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(NativeLogger::class)
class ShadowNativeLogger {

    companion object {
        @JvmStatic
        @Implementation
        fun setNativeLogger(logger: Logger) {
        }
    }
}
