/*
 * Lists certificate form kinds; the commented numbers are ordinals matching the result's integer
 * mapping.
 */
package io.gallero.mcscanner.model

enum class McFormType {
    Form_1a, // = 0
    Form_1b, // = 1
    Form_1c, // = 2
    Form_1d, // = 3
    Form_21a, // = 4
    Form_21a_back, // = 5
    Form_1b_Custom, // = 6
    Unknown // = 7
}
