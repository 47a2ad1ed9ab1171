/*
 * GS1 handling options, each carrying its integer code in value.
 */
package quarovel

enum class Gs1Handling(val value: Int) {
    NONE(0),
    PARSE(1),
    VALIDATE(2),
    DECODE(3);
}
