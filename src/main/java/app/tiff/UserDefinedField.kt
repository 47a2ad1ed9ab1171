/*
 * Mutable holder for one user-defined TIFF field; fieldType must be set before mapping, or reading
 * it throws.
 */
package app.tiff

class UserDefinedField {
    var name: String? = null
    var type: Int = 0
    lateinit var fieldType: UserFieldType
    var integerValue: Int? = null
    var doubleValue: Double? = null
    var stringValue: String? = null

    companion object
}
