/*
 * Single-method interface, so progress reporting can be passed as a lambda.
 */
package callback

/**
 * Told by a long operation how far it has got: the index of the step just done out of the total.
 */
fun interface ProgressCallback {
    fun onProgress(progress: Int, total: Int)
}
