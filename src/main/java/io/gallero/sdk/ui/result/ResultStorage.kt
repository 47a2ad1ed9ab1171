/*
 * Declares a typed key-value store for results, where the caller supplies each string id.
 */
package io.gallero.sdk.ui.result

interface ResultStorage<T> {
    fun getResult(resultId: String): T
    fun putResult(resultId: String, result: T)
    fun removeResult(resultId: String)
    fun getAcceptedType(): Class<T>
    fun clear()
}
