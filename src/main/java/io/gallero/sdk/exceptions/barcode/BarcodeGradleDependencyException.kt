/*
 * A GradleDependencyException whose fixed message says the barcode scanner module is absent.
 */
package io.gallero.sdk.exceptions.barcode

import io.gallero.sdk.exceptions.base.GradleDependencyException

class BarcodeGradleDependencyException : GradleDependencyException("The barcode scanner module of the Gallero SDK is missing: add it to the app's dependencies")
