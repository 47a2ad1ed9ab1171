/*
 * A handler that never recovers: every exception passed in is thrown again.
 */
package app.util

import app.handler.ExceptionHandler
import app.handler.HandlerException

class ExceptionRethrower<T> : ExceptionHandler<T> {

    override suspend fun handleException(ex: HandlerException): T? {
        throw ex
    }
}
