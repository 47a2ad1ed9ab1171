/*
 * A GradleDependencyException whose fixed message says the generic document recognizer module is
 * absent.
 */
package io.gallero.sdk.exceptions.genericdocument

import io.gallero.sdk.exceptions.base.GradleDependencyException

class GenericDocumentGradleDependencyException : GradleDependencyException("The generic document recognizer module of the Gallero SDK is missing: add it to the app's dependencies")
