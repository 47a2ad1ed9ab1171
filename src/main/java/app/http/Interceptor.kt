/*
 * Declares a hook that takes a possibly null route and a response and may return an intercepted
 * response; shared instances are provided as constants.
 */
package app.http

import app.interceptor.DefaultInterceptor

interface Interceptor {

    fun intercept(
        route: Route?,
        response: Response
    ): InterceptedResponse?

    companion object {
        // JvmField exposes these as static fields to Java.
        @JvmField
        val NO_OP: Interceptor = NoOpInterceptor()
        @JvmField
        val DEFAULT: Interceptor = DefaultInterceptor()

        /**
         * an [Interceptor] that always returns null
         */
        class NoOpInterceptor : Interceptor {
            override fun intercept(route: Route?, response: Response): InterceptedResponse? {
                return null
            }
        }
    }
}
