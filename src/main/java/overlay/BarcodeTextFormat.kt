/*
 * Resolved by constant name from the JSON overlay format, so the names must match.
 */
package overlay

/**
 * What the text label beside a detected barcode shows: nothing, the barcode's text, or its text
 * and type.
 */
enum class BarcodeTextFormat {
    NONE,
    CODE,
    CODE_AND_TYPE
}
