/*
 * Turns a possibly absent document field into a text wrapper, choosing the validated wrapper when
 * the field carries a validation status.
 */
package textfield

import io.gallero.genericdocument.entity.Field
import io.gallero.genericdocument.entity.TextFieldWrapper
import io.gallero.genericdocument.entity.ValidatedTextFieldWrapper

/**
 * Wraps a document field as text: a field with a validation status becomes a
 * [ValidatedTextFieldWrapper], a field with a value a [TextFieldWrapper]. [nameCloseLabel] stands in
 * when [name] is missing; a field without a value gives null.
 */
object TextFieldFactory {
    fun create(name: Field?, nameCloseLabel: Field?): TextFieldWrapper? {
        // name is chosen whenever it is non-null, even when its value is null; in that case null
        // is returned and nameCloseLabel is not tried.
        val field = (name ?: nameCloseLabel)?.takeIf { it.value != null } ?: return null
        return if (field.validationStatus != null) ValidatedTextFieldWrapper(field) else TextFieldWrapper(field)
    }
}
