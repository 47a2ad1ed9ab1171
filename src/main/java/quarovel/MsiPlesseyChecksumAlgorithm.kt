/*
 * MSI Plessey checksum options; apart from None at 0, each value is a distinct power of two.
 */
package quarovel

enum class MsiPlesseyChecksumAlgorithm(val value: Int) {
    None(0),
    Mod10(1),
    Mod11IBM(2),
    Mod11NCR(4),
    Mod1010(8),
    Mod1110IBM(16),
    Mod1110NCR(32);
}
