/*
 * Adds no behaviour and relies entirely on ExceptionHandler's default members.
 */
package app.util

import app.handler.ExceptionHandler

class NoOpHandler<T> : ExceptionHandler<T>
