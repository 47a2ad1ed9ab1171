package logging

import io.gallero.sdk.util.log.Logger

/**
 * Replace logger at startup to route output; until then every call is discarded.
 */
object AppLogger {
    /**
     * Logger in use; does nothing by default.
     */
    @JvmStatic
    var logger: Logger = NoOpLogger()
}
