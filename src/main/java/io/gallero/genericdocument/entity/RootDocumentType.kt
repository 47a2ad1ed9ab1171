/*
 * Lists the top-level document kinds, each tied to a GenericDocument.Type built from its own name.
 */
package io.gallero.genericdocument.entity

enum class RootDocumentType(val type: GenericDocument.Type) {
  MRZ(GenericDocument.Type("MRZ", "MRZ", "MRZ")),
  DeIdCardFront(GenericDocument.Type("DeIdCardFront", "DeIdCardFront", "DeIdCardFront")),
  DeIdCardBack(GenericDocument.Type("DeIdCardBack", "DeIdCardBack", "DeIdCardBack")),
  DePassport(GenericDocument.Type("DePassport", "DePassport", "DePassport")),
  DeDriverLicenseFront(
    GenericDocument.Type(
      "DeDriverLicenseFront",
      "DeDriverLicenseFront",
      "DeDriverLicenseFront"
    )
  ),
  DeDriverLicenseBack(
    GenericDocument.Type(
      "DeDriverLicenseBack",
      "DeDriverLicenseBack",
      "DeDriverLicenseBack"
    )
  );

  companion object {
    /**
     * ALL_TYPES repeats the six constants in declaration order, so a new constant must be added
     * here too.
     */
    val ALL_TYPES: List<RootDocumentType> = listOf(
      MRZ,
      DeIdCardFront,
      DeIdCardBack,
      DePassport,
      DeDriverLicenseFront,
      DeDriverLicenseBack
    )
  }
}
