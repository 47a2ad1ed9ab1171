package app.camera

/**
 * Typesafe callback result for operations performed on [CameraView].
 *
 * @param T result value type.
 * @param E error value type.
 */
sealed class CameraResult<out T, out E> {

    /**
     * The result value when operation was performed successfully.
     *
     * @param value result value.
     */
    class Success<T>(val value: T) : CameraResult<T, Nothing>()

    /**
     * The error value in case operation is failed.
     *
     * @param error the reason for failed operation.
     */
    class Failure<E: Any>(val error: E) : CameraResult<Nothing, E>()
}
