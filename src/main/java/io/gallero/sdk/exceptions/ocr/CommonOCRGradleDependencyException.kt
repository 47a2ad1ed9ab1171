/*
 * A GradleDependencyException whose fixed message says the OCR module is absent.
 */
package io.gallero.sdk.exceptions.ocr

import io.gallero.sdk.exceptions.base.GradleDependencyException

class CommonOCRGradleDependencyException : GradleDependencyException("The OCR module of the Gallero SDK is missing: add it to the app's dependencies")
