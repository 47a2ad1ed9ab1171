/*
 * Holds fixed lookup tables that give each recognised document field and document type a default
 * display label and, for fields, a default visibility. Field entries are keyed by a dotted path
 * whose first segment names a document type such as MRZ or DePassport, and nested segments reach
 * deeper parts such as driver's license categories. Document entries are built by documentProperty
 * from a human-readable label and a type key. Both maps are built once and are read-only, so any
 * change to labels or visibility means editing these literals.
 */
package io.gallero.genericdocument.entity

import props.documentProperty

/**
 * As a Kotlin object this is a single shared instance whose properties are built on first access,
 * so the cost of building both maps is paid once per process. In docProps each parent type key
 * appears before the keys nested under it, and mapOf keeps insertion order, so iterating that map
 * yields the same order as written here. The documentProperty call must yield a key-value pair for
 * mapOf to accept it; which of its two arguments becomes the key is decided by that helper.
 */
object ModelConstants {

  /**
   * Looking up a key that is not listed, for example a field the recogniser adds later, returns
   * null from get, so callers need a fallback label and visibility. Every MRZ entry defaults to
   * Hidden, while most German card and passport fields default to AlwaysVisible.
   * DeIdCardFront.MaidenName is the only VisibleIfNotEmpty entry, so it shows only when it has
   * content. Because mapOf keeps the last value for a repeated key, adding a key that already
   * exists silently replaces the earlier entry instead of failing.
   */
  val fieldProps: Map<String, FieldProperties> = mapOf(
    "MRZ.BirthDate" to FieldProperties(
      defaultDisplayText = "Birth date",
      defaultDisplayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.CheckDigitBirthDate" to FieldProperties(
      defaultDisplayText = "Check digit birth date",
      defaultDisplayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.CheckDigitDocumentNumber" to FieldProperties(
      defaultDisplayText = "Check digit document number",
      defaultDisplayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.CheckDigitExpiryDate" to FieldProperties(
      defaultDisplayText = "Check digit expiry date",
      defaultDisplayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.CheckDigitGeneral" to FieldProperties(
      defaultDisplayText = "Check digit general",
      defaultDisplayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.CheckDigitPersonalNumber" to FieldProperties(
      defaultDisplayText = "Check digit personal number",
      defaultDisplayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.DateOfIssuance" to FieldProperties(
      defaultDisplayText = "Date of issuance",
      defaultDisplayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.DocumentNumber" to FieldProperties(
      defaultDisplayText = "Document number",
      defaultDisplayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.DocumentTypeCode" to FieldProperties(
      defaultDisplayText = "Document type code",
      defaultDisplayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.ExpiryDate" to FieldProperties(
      defaultDisplayText = "Expire date",
      defaultDisplayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.Gender" to FieldProperties(
      defaultDisplayText = "Gender",
      defaultDisplayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.GivenNames" to FieldProperties(
      defaultDisplayText = "Given names",
      defaultDisplayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.IssuingAuthority" to FieldProperties(
      defaultDisplayText = "Issuing authority",
      defaultDisplayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.LanguageCode" to FieldProperties(
      defaultDisplayText = "Language code",
      defaultDisplayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.Nationality" to FieldProperties(
      defaultDisplayText = "Nationality",
      defaultDisplayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.OfficeOfIssuance" to FieldProperties(
      defaultDisplayText = "Office of issuance",
      defaultDisplayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.Optional1" to FieldProperties(
      defaultDisplayText = "Optional 1",
      defaultDisplayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.Optional2" to FieldProperties(
      defaultDisplayText = "Optional 2",
      defaultDisplayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.PINCode" to FieldProperties(
      defaultDisplayText = "PIN code",
      defaultDisplayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.PersonalNumber" to FieldProperties(
      defaultDisplayText = "Personal number",
      defaultDisplayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.Surname" to FieldProperties(
      defaultDisplayText = "Surname",
      defaultDisplayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.TravelDocType" to FieldProperties(
      defaultDisplayText = "Travel document type",
      defaultDisplayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.TravelDocTypeVariant" to FieldProperties(
      defaultDisplayText = "Travel document type variant",
      defaultDisplayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.Unknown" to FieldProperties(
      defaultDisplayText = "Unknown",
      defaultDisplayState = FieldProperties.DisplayState.Hidden
    ),
    "MRZ.VersionNumber" to FieldProperties(
      defaultDisplayText = "Version number",
      defaultDisplayState = FieldProperties.DisplayState.Hidden
    ),
    "DeIdCardFront.BirthDate" to FieldProperties(
      defaultDisplayText = "Birth date",
      defaultDisplayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeIdCardFront.Birthplace" to FieldProperties(
      defaultDisplayText = "Birthplace",
      defaultDisplayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeIdCardFront.ExpiryDate" to FieldProperties(
      defaultDisplayText = "Expiry date",
      defaultDisplayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeIdCardFront.GivenNames" to FieldProperties(
      defaultDisplayText = "Given names",
      defaultDisplayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeIdCardFront.ID" to FieldProperties(
      defaultDisplayText = "Document ID",
      defaultDisplayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeIdCardFront.MaidenName" to FieldProperties(
      defaultDisplayText = "Maiden name",
      defaultDisplayState = FieldProperties.DisplayState.VisibleIfNotEmpty
    ),
    "DeIdCardFront.Nationality" to FieldProperties(
      defaultDisplayText = "Nationality",
      defaultDisplayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeIdCardFront.PIN" to FieldProperties(
      defaultDisplayText = "PIN",
      defaultDisplayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeIdCardFront.Photo" to FieldProperties(
      defaultDisplayText = "Photo image",
      defaultDisplayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeIdCardFront.Signature" to FieldProperties(
      defaultDisplayText = "Signature image",
      defaultDisplayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeIdCardFront.Surname" to FieldProperties(
      defaultDisplayText = "Surname",
      defaultDisplayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeIdCardBack.Address" to FieldProperties(
      defaultDisplayText = "Address",
      defaultDisplayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeIdCardBack.EyeColor" to FieldProperties(
      defaultDisplayText = "Eye color",
      defaultDisplayState = FieldProperties.DisplayState.Hidden
    ),
    "DeIdCardBack.Height" to FieldProperties(
      defaultDisplayText = "Height",
      defaultDisplayState = FieldProperties.DisplayState.Hidden
    ),
    "DeIdCardBack.IssueDate" to FieldProperties(
      defaultDisplayText = "Issue date",
      defaultDisplayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeIdCardBack.IssuingAuthority" to FieldProperties(
      defaultDisplayText = "Issuing authority",
      defaultDisplayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeIdCardBack.Pseudonym" to FieldProperties(
      defaultDisplayText = "Pseudonym",
      defaultDisplayState = FieldProperties.DisplayState.Hidden
    ),
    "DeIdCardBack.RawMRZ" to FieldProperties(
      defaultDisplayText = "Raw MRZ text value",
      defaultDisplayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DePassport.BirthDate" to FieldProperties(
      defaultDisplayText = "Birth date",
      defaultDisplayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DePassport.Birthplace" to FieldProperties(
      defaultDisplayText = "Birthplace",
      defaultDisplayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DePassport.CountryCode" to FieldProperties(
      defaultDisplayText = "Country code",
      defaultDisplayState = FieldProperties.DisplayState.Hidden
    ),
    "DePassport.ExpiryDate" to FieldProperties(
      defaultDisplayText = "Expiry date",
      defaultDisplayState = FieldProperties.DisplayState.Hidden
    ),
    "DePassport.Gender" to FieldProperties(
      defaultDisplayText = "Gender",
      defaultDisplayState = FieldProperties.DisplayState.Hidden
    ),
    "DePassport.GivenNames" to FieldProperties(
      defaultDisplayText = "Given names",
      defaultDisplayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DePassport.ID" to FieldProperties(
      defaultDisplayText = "Document ID",
      defaultDisplayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DePassport.IssueDate" to FieldProperties(
      defaultDisplayText = "Issue date",
      defaultDisplayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DePassport.IssuingAuthority" to FieldProperties(
      defaultDisplayText = "Issuing authority",
      defaultDisplayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DePassport.MaidenName" to FieldProperties(
      defaultDisplayText = "Maiden name",
      defaultDisplayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DePassport.Nationality" to FieldProperties(
      defaultDisplayText = "Nationality",
      defaultDisplayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DePassport.PassportType" to FieldProperties(
      defaultDisplayText = "Passport type",
      defaultDisplayState = FieldProperties.DisplayState.Hidden
    ),
    "DePassport.Photo" to FieldProperties(
      defaultDisplayText = "Photo image",
      defaultDisplayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DePassport.RawMRZ" to FieldProperties(
      defaultDisplayText = "Raw MRZ text value",
      defaultDisplayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DePassport.Signature" to FieldProperties(
      defaultDisplayText = "Signature image",
      defaultDisplayState = FieldProperties.DisplayState.Hidden
    ),
    "DePassport.Surname" to FieldProperties(
      defaultDisplayText = "Surname",
      defaultDisplayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeDriverLicenseFront.BirthDate" to FieldProperties(
      defaultDisplayText = "Birth date",
      defaultDisplayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeDriverLicenseFront.Birthplace" to FieldProperties(
      defaultDisplayText = "Birthplace",
      defaultDisplayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeDriverLicenseFront.ExpiryDate" to FieldProperties(
      defaultDisplayText = "Expiry date",
      defaultDisplayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeDriverLicenseFront.GivenNames" to FieldProperties(
      defaultDisplayText = "Given names",
      defaultDisplayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeDriverLicenseFront.ID" to FieldProperties(
      defaultDisplayText = "Document ID",
      defaultDisplayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeDriverLicenseFront.IssueDate" to FieldProperties(
      defaultDisplayText = "Issue date",
      defaultDisplayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeDriverLicenseFront.IssuingAuthority" to FieldProperties(
      defaultDisplayText = "Issuing authority",
      defaultDisplayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeDriverLicenseFront.LicenseCategories" to FieldProperties(
      defaultDisplayText = "Driver's license categories",
      defaultDisplayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeDriverLicenseFront.Photo" to FieldProperties(
      defaultDisplayText = "Photo image",
      defaultDisplayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeDriverLicenseFront.Signature" to FieldProperties(
      defaultDisplayText = "Signature image",
      defaultDisplayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeDriverLicenseFront.Surname" to FieldProperties(
      defaultDisplayText = "Surname",
      defaultDisplayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeDriverLicenseBack.Restrictions" to FieldProperties(
      defaultDisplayText = "Driver's license restrictions",
      defaultDisplayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeDriverLicenseBack.Category.Restrictions" to FieldProperties(
      defaultDisplayText = "Restrictions",
      defaultDisplayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeDriverLicenseBack.Category.ValidFrom" to FieldProperties(
      defaultDisplayText = "Valid from",
      defaultDisplayState = FieldProperties.DisplayState.AlwaysVisible
    ),
    "DeDriverLicenseBack.Category.ValidUntil" to FieldProperties(
      defaultDisplayText = "Valid until",
      defaultDisplayState = FieldProperties.DisplayState.AlwaysVisible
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
