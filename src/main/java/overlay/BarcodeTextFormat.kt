package overlay

/**
 * What the selection overlay writes beside each barcode it outlines: nothing, the code, or the
 * code with its type.
 */
enum class BarcodeTextFormat {
    NONE,
    CODE,
    CODE_AND_TYPE
}
