package ocr

class OcrSettings constructor(
    val binarizeImage: Boolean
) {

    /**
     * Private, so this path is reached only through OcrSettingsBuilder.build().
     */
    private constructor(builder: OcrSettingsBuilder) : this(builder.getBinarizeImage())


    class OcrSettingsBuilder {
        // Defaults to false, so pages reach the OCR engine unbinarized.
        private var binarizeImage = false

        /**
         * Returns true if image binarization will happen before passing bitmap to the OCR engine, false otherwise.
         * @return Boolean
         */
        fun getBinarizeImage(): Boolean {
            return binarizeImage
        }

        /**
         * OcrSettings Builder method.
         * @return [OcrSettings]
         */
        fun build() = OcrSettings(this)

    }
}
