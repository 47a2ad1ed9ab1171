/*
 * A GradleDependencyException whose fixed message says the licence plate scanner module is absent.
 */
package io.gallero.sdk.exceptions.licenseplate

import io.gallero.sdk.exceptions.base.GradleDependencyException

class LicensePlateGradleDependencyException : GradleDependencyException("The licence plate scanner module of the Gallero SDK is missing: add it to the app's dependencies")
