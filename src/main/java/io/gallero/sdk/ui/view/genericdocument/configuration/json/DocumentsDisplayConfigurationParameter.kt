package io.gallero.sdk.ui.view.genericdocument.configuration.json

// Names the parameters of the JsonDocumentsDisplayConfiguration class; getIterator lists the ones that are set
enum class DocumentsDisplayConfigurationParameter {
    /**
     * Declaration order matches the order in which getIterator checks the fields, so listed
     * parameters come out in this order.
     */
    NormalizedDocumentName,
    DefaultDisplayText
}
