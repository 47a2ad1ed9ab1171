package io.gallero.genericdocument.entity

import props.documentProperty

/**
 * Holds the lookup tables of display metadata for fields and documents. As a Kotlin object, both
 * maps are built once, on first access to ModelConstants, and every caller shares the same
 * instances. The document type prefixes used in the keys, such as MRZ, DeIdCardFront and
 * DePassport, are the same strings as the RootDocumentType constant names. Renaming a type
 * therefore means changing its keys here as well. docProps entries use dotted type keys. The
 * driver license categories sit two levels deep, for example DeDriverLicenseBack.Categories.C1E
 * under DeDriverLicenseBack.Categories.
 */
object ModelConstants {

  val fieldProps: Map<String, FieldProperties> = mapOf(
    "MRZ.BirthDate" to FieldProperties(
      name = "Birth date",
      displayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.CheckDigitBirthDate" to FieldProperties(
      name = "Check digit birth date",
      displayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.CheckDigitDocumentNumber" to FieldProperties(
      name = "Check digit document number",
      displayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.CheckDigitExpiryDate" to FieldProperties(
      name = "Check digit expiry date",
      displayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.CheckDigitGeneral" to FieldProperties(
      name = "Check digit general",
      displayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.CheckDigitPersonalNumber" to FieldProperties(
      name = "Check digit personal number",
      displayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.DateOfIssuance" to FieldProperties(
      name = "Date of issuance",
      displayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.DocumentNumber" to FieldProperties(
      name = "Document number",
      displayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.DocumentTypeCode" to FieldProperties(
      name = "Document type code",
      displayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.ExpiryDate" to FieldProperties(
      name = "Expire date",
      displayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.Gender" to FieldProperties(
      name = "Gender",
      displayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.GivenNames" to FieldProperties(
      name = "Given names",
      displayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.IssuingAuthority" to FieldProperties(
      name = "Issuing authority",
      displayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.LanguageCode" to FieldProperties(
      name = "Language code",
      displayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.Nationality" to FieldProperties(
      name = "Nationality",
      displayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.OfficeOfIssuance" to FieldProperties(
      name = "Office of issuance",
      displayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.Optional1" to FieldProperties(
      name = "Optional 1",
      displayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.Optional2" to FieldProperties(
      name = "Optional 2",
      displayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.PINCode" to FieldProperties(
      name = "PIN code",
      displayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.PersonalNumber" to FieldProperties(
      name = "Personal number",
      displayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.Surname" to FieldProperties(
      name = "Surname",
      displayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.TravelDocType" to FieldProperties(
      name = "Travel document type",
      displayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.TravelDocTypeVariant" to FieldProperties(
      name = "Travel document type variant",
      displayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.Unknown" to FieldProperties(
      name = "Unknown",
      displayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.VersionNumber" to FieldProperties(
      name = "Version number",
      displayState = FieldProperties.DisplayState.Hidden
    ),
    "DeIdCardFront.BirthDate" to FieldProperties(
      name = "Birth date",
      displayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeIdCardFront.Birthplace" to FieldProperties(
      name = "Birthplace",
      displayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeIdCardFront.ExpiryDate" to FieldProperties(
      name = "Expiry date",
      displayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeIdCardFront.GivenNames" to FieldProperties(
      name = "Given names",
      displayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeIdCardFront.ID" to FieldProperties(
      name = "Document ID",
      displayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeIdCardFront.MaidenName" to FieldProperties(
      name = "Maiden name",
      displayState = FieldProperties.DisplayState.VisibleIfNotEmpty
    ),
    "DeIdCardFront.Nationality" to FieldProperties(
      name = "Nationality",
      displayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeIdCardFront.PIN" to FieldProperties(
      name = "PIN",
      displayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeIdCardFront.Photo" to FieldProperties(
      name = "Photo image",
      displayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeIdCardFront.Signature" to FieldProperties(
      name = "Signature image",
      displayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeIdCardFront.Surname" to FieldProperties(
      name = "Surname",
      displayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeIdCardBack.Address" to FieldProperties(
      name = "Address",
      displayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeIdCardBack.EyeColor" to FieldProperties(
      name = "Eye color",
      displayState = FieldProperties.DisplayState.Hidden
    ),
    "DeIdCardBack.Height" to FieldProperties(
      name = "Height",
      displayState = FieldProperties.DisplayState.Hidden
    ),
    "DeIdCardBack.IssueDate" to FieldProperties(
      name = "Issue date",
      displayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeIdCardBack.IssuingAuthority" to FieldProperties(
      name = "Issuing authority",
      displayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeIdCardBack.Pseudonym" to FieldProperties(
      name = "Pseudonym",
      displayState = FieldProperties.DisplayState.Hidden
    ),
    "DeIdCardBack.RawMRZ" to FieldProperties(
      name = "Raw MRZ text value",
      displayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DePassport.BirthDate" to FieldProperties(
      name = "Birth date",
      displayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DePassport.Birthplace" to FieldProperties(
      name = "Birthplace",
      displayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DePassport.CountryCode" to FieldProperties(
      name = "Country code",
      displayState = FieldProperties.DisplayState.Hidden
    ),
    "DePassport.ExpiryDate" to FieldProperties(
      name = "Expiry date",
      displayState = FieldProperties.DisplayState.Hidden
    ),
    "DePassport.Gender" to FieldProperties(
      name = "Gender",
      displayState = FieldProperties.DisplayState.Hidden
    ),
    "DePassport.GivenNames" to FieldProperties(
      name = "Given names",
      displayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DePassport.ID" to FieldProperties(
      name = "Document ID",
      displayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DePassport.IssueDate" to FieldProperties(
      name = "Issue date",
      displayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DePassport.IssuingAuthority" to FieldProperties(
      name = "Issuing authority",
      displayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DePassport.MaidenName" to FieldProperties(
      name = "Maiden name",
      displayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DePassport.Nationality" to FieldProperties(
      name = "Nationality",
      displayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DePassport.PassportType" to FieldProperties(
      name = "Passport type",
      displayState = FieldProperties.DisplayState.Hidden
    ),
    "DePassport.Photo" to FieldProperties(
      name = "Photo image",
      displayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DePassport.RawMRZ" to FieldProperties(
      name = "Raw MRZ text value",
      displayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DePassport.Signature" to FieldProperties(
      name = "Signature image",
      displayState = FieldProperties.DisplayState.Hidden
    ),
    "DePassport.Surname" to FieldProperties(
      name = "Surname",
      displayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeDriverLicenseFront.BirthDate" to FieldProperties(
      name = "Birth date",
      displayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeDriverLicenseFront.Birthplace" to FieldProperties(
      name = "Birthplace",
      displayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeDriverLicenseFront.ExpiryDate" to FieldProperties(
      name = "Expiry date",
      displayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeDriverLicenseFront.GivenNames" to FieldProperties(
      name = "Given names",
      displayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeDriverLicenseFront.ID" to FieldProperties(
      name = "Document ID",
      displayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeDriverLicenseFront.IssueDate" to FieldProperties(
      name = "Issue date",
      displayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeDriverLicenseFront.IssuingAuthority" to FieldProperties(
      name = "Issuing authority",
      displayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeDriverLicenseFront.LicenseCategories" to FieldProperties(
      name = "Driver's license categories",
      displayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeDriverLicenseFront.Photo" to FieldProperties(
      name = "Photo image",
      displayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeDriverLicenseFront.Signature" to FieldProperties(
      name = "Signature image",
      displayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeDriverLicenseFront.Surname" to FieldProperties(
      name = "Surname",
      displayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeDriverLicenseBack.Restrictions" to FieldProperties(
      name = "Driver's license restrictions",
      displayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeDriverLicenseBack.Category.Restrictions" to FieldProperties(
      name = "Restrictions",
      displayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeDriverLicenseBack.Category.ValidFrom" to FieldProperties(
      name = "Valid from",
      displayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeDriverLicenseBack.Category.ValidUntil" to FieldProperties(
      name = "Valid until",
      displayState = FieldProperties.DisplayState.AlwaysVisible
    )
  )

  // Each entry is built from a display name and the document type key.
  val docProps: Map<String, DocumentProperties> = mapOf(
    documentProperty("MRZ Fields", "MRZ"),
    documentProperty("German ID Card, Front Side", "DeIdCardFront"),
    documentProperty("German ID Card, Back Side", "DeIdCardBack"),
    documentProperty("German Travel Passport", "DePassport"),
    documentProperty("German Driver License, Front Side", "DeDriverLicenseFront"),
    documentProperty("German Driver License, Back Side", "DeDriverLicenseBack"),
    documentProperty("Categories", "DeDriverLicenseBack.Categories"),
    documentProperty("A", "DeDriverLicenseBack.Categories.A"),
    documentProperty("A1", "DeDriverLicenseBack.Categories.A1"),
    documentProperty("A2", "DeDriverLicenseBack.Categories.A2"),
    documentProperty("B", "DeDriverLicenseBack.Categories.B"),
    documentProperty("B1", "DeDriverLicenseBack.Categories.B1"),
    documentProperty("BE", "DeDriverLicenseBack.Categories.BE"),
    documentProperty("C", "DeDriverLicenseBack.Categories.C"),
    documentProperty("C1", "DeDriverLicenseBack.Categories.C1"),
    documentProperty("C1E", "DeDriverLicenseBack.Categories.C1E"),
    documentProperty("CE", "DeDriverLicenseBack.Categories.CE"),
    documentProperty("D", "DeDriverLicenseBack.Categories.D"),
    documentProperty("D1", "DeDriverLicenseBack.Categories.D1"),
    documentProperty("D1E", "DeDriverLicenseBack.Categories.D1E"),
    documentProperty("DE", "DeDriverLicenseBack.Categories.DE"),
    documentProperty("L", "DeDriverLicenseBack.Categories.L"),
    documentProperty("M", "DeDriverLicenseBack.Categories.M"),
    documentProperty("T", "DeDriverLicenseBack.Categories.T")
  )
}
