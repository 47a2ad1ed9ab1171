/*
 * Two density levels, each tagged with an integer: LOW is 0 and HIGH is 1.
 */
package quarovel

enum class CodeDensity(val value: Int) {
    LOW(0),
    HIGH(1);
}
