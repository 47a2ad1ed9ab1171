/*
 * A GradleDependencyException whose fixed message says the text recognizer module is absent.
 */
package io.gallero.sdk.exceptions.generictext

import io.gallero.sdk.exceptions.base.GradleDependencyException

class TextRecognizerGradleDependencyException : GradleDependencyException("The text recognizer module of the Gallero SDK is missing: add it to the app's dependencies")
