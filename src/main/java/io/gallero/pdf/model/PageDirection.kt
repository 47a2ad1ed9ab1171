/*
 * Page orientation choices, each carrying a fixed integer index separate from its ordinal.
 */
package io.gallero.pdf.model

enum class PageDirection(val index: Int) {
    PORTRAIT(0),
    LANDSCAPE(1),
    AUTO(2)
}
