/*
 * Holds the encoding choices used when page images are written: JPEG or PNG, the quality, whether
 * file names get a format extension, and the longest preview side. Instances come only from
 * Builder, whose defaults are 80, JPG, true and 1000, and only previewTargetMax is fixed after
 * building.
 */
package io.gallero.sdk.persistence

class PageStorageSettings private constructor(var imageQuality: Int, var imageFormat: CameraImageFormat, var addImageFileFormatExtension: Boolean, val previewTargetMax: Int) {

    class Builder {

        private var imageQuality = 80
        private var imageFormat = CameraImageFormat.JPG
        private var addImageFileFormatExtension = true
        private var previewTargetMax = 1000

        fun imageQuality(imageQuality: Int): Builder {
            // Clamps to 0..100, so 150 becomes 100 and -5 becomes 0; previewTargetMax gets no such
            // check.
            this.imageQuality = Math.min(Math.max(0, imageQuality), 100)
            return this
        }

        fun imageFormat(imageFormat: CameraImageFormat): Builder {
            this.imageFormat = imageFormat
            return this
        }

        fun addImageFileFormatExtension(addImageFileFormatExtension: Boolean): Builder {
            this.addImageFileFormatExtension = addImageFileFormatExtension
            return this
        }

        fun previewTargetMax(previewTargetMax: Int): Builder {
            this.previewTargetMax = previewTargetMax
            return this
        }

        fun build(): PageStorageSettings {
            return PageStorageSettings(imageQuality, imageFormat, addImageFileFormatExtension, previewTargetMax)
        }

    }
}
