/*
 * Declares a one-argument function type, contravariant in input and covariant in result.
 */
package functional

import kotlin.Function

interface Function1<in P1, out R> : Function<R> {
    operator fun invoke(p1: P1): R
}
