/*
 * Registers a Logger with native code through a static JNI entry point.
 */
package io.gallero.common.util

import io.gallero.sdk.util.log.Logger

object NativeLogger {
  @JvmStatic
  external fun setNativeLogger(logger: Logger)
}
