/*
 * A GradleDependencyException whose fixed message says the ML document detector module is absent.
 */
package io.gallero.sdk.exceptions.document

import io.gallero.sdk.exceptions.base.GradleDependencyException

class DocumentDetectorGradleDependencyException : GradleDependencyException("The ML document detector module of the Gallero SDK is missing: add it to the app's dependencies")
