/*
 * A GradleDependencyException whose fixed message says the health insurance card scanner module is
 * absent.
 */
package io.gallero.sdk.exceptions.ehic

import io.gallero.sdk.exceptions.base.GradleDependencyException

class EhicGradleDependencyException : GradleDependencyException("The health insurance card scanner module of the Gallero SDK is missing: add it to the app's dependencies")
