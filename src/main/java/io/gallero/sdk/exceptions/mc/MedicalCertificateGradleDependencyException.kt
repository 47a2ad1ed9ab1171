/*
 * A GradleDependencyException whose fixed message says the medical certificate recognizer module
 * is absent.
 */
package io.gallero.sdk.exceptions.mc

import io.gallero.sdk.exceptions.base.GradleDependencyException

class MedicalCertificateGradleDependencyException : GradleDependencyException("The medical certificate recognizer module of the Gallero SDK is missing: add it to the app's dependencies")
