/*
 * A GradleDependencyException whose fixed message says the document quality analyzer module is
 * absent.
 */
package io.gallero.sdk.exceptions.docqualityanalyzer

import io.gallero.sdk.exceptions.base.GradleDependencyException

class DocumentQualityAnalyzerGradleDependencyException : GradleDependencyException("The document quality analyzer module of the Gallero SDK is missing: add it to the app's dependencies")
