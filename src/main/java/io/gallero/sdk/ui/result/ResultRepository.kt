/*
 * Declares a typed store of results keyed by string ids, where adding a result returns a
 * ResultWrapper that refers to it.
 */
package io.gallero.sdk.ui.result

interface ResultRepository<T> {
    fun addResult(result: T): ResultWrapper<T>
    fun getResult(resultId: String): T
    fun getResultAndErase(resultId: String): T
    fun removeResult(resultId: String)
    fun getAcceptedType(): Class<T>
    fun clear()
}
