/*
 * Base wrapper exposing a Field's type and image, captured at construction.
 */
package io.gallero.genericdocument.entity

import android.graphics.Bitmap

open class FieldWrapper(field: Field) {

    val type: Field.Type = field.type

    val image: Bitmap? = field.image

}
