/*
 * A GradleDependencyException whose fixed message says the MRZ scanner module is absent.
 */
package io.gallero.sdk.exceptions.mrz

import io.gallero.sdk.exceptions.base.GradleDependencyException

class MrzGradleDependencyException : GradleDependencyException("The MRZ scanner module of the Gallero SDK is missing: add it to the app's dependencies")
