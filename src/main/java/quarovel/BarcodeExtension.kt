/*
 * Lists the keys a BarcodeItem2 metadata map can hold; there is only one.
 */
package quarovel

public enum class BarcodeExtension {
    UpcEanExtension,
}
