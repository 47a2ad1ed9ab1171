package io.gallero.sdk.exceptions.base

/**
 * An optional SDK module that a feature needs is not on the class path (GalleroDependencies found
 * none of its classes).
 */
open class GradleDependencyException(message: String) : RuntimeException(message)
