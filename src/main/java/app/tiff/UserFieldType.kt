package app.tiff

/**
 * Type of the value of the user defined field.
 */
enum class UserFieldType(val id: Int) {
    /**
     * Numeric integer value type.
     */
    NumericInteger(0),
    /**
     * Numeric double value type.
     */
    NumericDouble(1),
    /**
     * String value type.
     */
    String(2)
}
