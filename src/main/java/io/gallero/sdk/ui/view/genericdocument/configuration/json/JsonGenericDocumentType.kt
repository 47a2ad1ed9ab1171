package io.gallero.sdk.ui.view.genericdocument.configuration.json

/**
 * The document types a configuration can accept, in their JSON form (see toSdk/toJson).
 */
enum class JsonGenericDocumentType {
    DE_ID_CARD_FRONT,
    DE_ID_CARD_BACK,
    DE_PASSPORT,
    DE_DRIVER_LICENSE_FRONT,
    DE_DRIVER_LICENSE_BACK,
}
