package app.camera

/**
 * Typesafe callback to receive the result of an operation on [CameraView].
 *
 * @param D result value type.
 * @param E error value type.
 */
fun interface ResultHandler<D, E> {
  /**
   * Callback method that is called to send the result or the
   * failure reason to its origin.
   * @return boolean If return value is true it means that the callback is consumed and no other callbacks
   * will be called afterwards.
   */
  fun handle(result: CameraResult<D, E>): Boolean
}
