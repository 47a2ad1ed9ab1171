/*
 * Holds the processor type chosen for the SDK. Builder starts at BASE, useType changes it and
 * returns the builder for chaining, and build hands the builder to the secondary constructor,
 * which copies its type.
 */
package io.gallero.sdk.process

import androidx.annotation.RestrictTo
import androidx.annotation.RestrictTo.Scope.LIBRARY_GROUP

@RestrictTo(LIBRARY_GROUP)
class ImageProcessorSettings constructor(val type: ImageProcessor.Type) {

    @RestrictTo(LIBRARY_GROUP)
    class Builder() {
        /**
         * Readable from outside, but only useType can change it.
         */
        var type = ImageProcessor.Type.BASE
            private set

        @RestrictTo(LIBRARY_GROUP)
        fun useType(type: ImageProcessor.Type): ImageProcessorSettings.Builder {
            this.type = type
            return this
        }

        @RestrictTo(LIBRARY_GROUP)
        fun build(): ImageProcessorSettings {
            return ImageProcessorSettings(this)
        }
    }

    @RestrictTo(LIBRARY_GROUP)
    constructor(builder: Builder) : this(builder.type)
}
