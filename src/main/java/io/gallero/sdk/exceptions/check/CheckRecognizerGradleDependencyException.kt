/*
 * A GradleDependencyException whose fixed message says the cheque recognizer module is absent.
 */
package io.gallero.sdk.exceptions.check

import io.gallero.sdk.exceptions.base.GradleDependencyException

class CheckRecognizerGradleDependencyException : GradleDependencyException("The cheque recognizer module of the Gallero SDK is missing: add it to the app's dependencies")
