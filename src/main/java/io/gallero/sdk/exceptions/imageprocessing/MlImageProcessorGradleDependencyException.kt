/*
 * A GradleDependencyException whose fixed message says the ML image processor module is absent.
 */
package io.gallero.sdk.exceptions.imageprocessing

import io.gallero.sdk.exceptions.base.GradleDependencyException

class MlImageProcessorGradleDependencyException : GradleDependencyException("The ML image processor module of the Gallero SDK is missing: add it to the app's dependencies")
