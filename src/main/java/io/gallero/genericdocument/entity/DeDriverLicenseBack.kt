/*
 * Maps a generic document tree of type DeDriverLicenseBack onto typed Kotlin properties: a
 * top-level Restrictions text field and a Categories child that holds one Category wrapper per
 * class letter. Each constructor reads its text fields by type name and finds its child documents
 * by document type. Construction throws NullPointerException when a required child is missing. The
 * DOCUMENT_TYPE constants chain into dotted normalized names, with each level extending its
 * parent's. The FieldNames objects hold the bare keys used for lookups, and the
 * NormalizedFieldNames objects build dotted keys from the same strings.
 */
package io.gallero.genericdocument.entity

import textfield.TextFieldFactory as TextFieldWrapperFactory

class DeDriverLicenseBack(document: GenericDocument) : GenericDocumentWrapper(document) {

    /**
     * Reports DOCUMENT_TYPE, the literal "DeDriverLicenseBack", as the type this wrapper expects
     * its document to have.
     */
    override val requiredDocumentType: String
        get() = DOCUMENT_TYPE

    /**
     * Restrictions text.
     */
    val restrictions: TextFieldWrapper?

    /**
     * Categories document.
     */
    val categories: Categories

    init {
        // The lookup is resolved against the outer document only, so a Restrictions field that
        // sits inside a category sub-document is not picked up here.
        val restrictionsField = document.fieldByTypeName(FieldNames.RESTRICTIONS)
        restrictions = restrictionsField.let {
            // The same looked-up field is passed as both name and nameCloseLabel to
            // TextFieldWrapperFactory.create, and the factory's return value becomes the property.
            TextFieldWrapperFactory.create(
                name = it,
                nameCloseLabel = it,
            )
        }
        // The !! makes the Categories child mandatory. If the tree has no child of type
        // "Categories", this line throws NullPointerException and no DeDriverLicenseBack is built.
        val categoriesDocument = document.childByDocumentType(Categories.DOCUMENT_TYPE)!!
        categories = Categories(categoriesDocument)
    }

    /**
     * Shared base for every class letter. It reads Restrictions, ValidFrom and ValidUntil from its
     * own sub-document, so each subclass only adds requiredDocumentType and its type constants.
     */
    open class Category(document: GenericDocument) : GenericDocumentWrapper(document) {
        /**
         * Restrictions text.
         */
        val restrictions: TextFieldWrapper?

        /**
         * Valid From.
         */
        val validFrom: TextFieldWrapper?

        /**
         * Valid Until.
         */
        val validUntil: TextFieldWrapper?

        init {
            // These lookups use the bare names in Category.FieldNames and resolve them against
            // this category's sub-document, not the top-level one.
            val restrictionsField = document.fieldByTypeName(FieldNames.RESTRICTIONS)
            restrictions = restrictionsField.let {
                TextFieldWrapperFactory.create(
                    name = it,
                    nameCloseLabel = it,
                )
            }

            // Read from the same sub-document in the same way as Restrictions; the result is
            // handed to the factory unchanged.
            val validFromField = document.fieldByTypeName(FieldNames.VALID_FROM)
            validFrom = validFromField.let {
                TextFieldWrapperFactory.create(
                    name = it,
                    nameCloseLabel = it,
                )
            }

            val validUntilField = document.fieldByTypeName(FieldNames.VALID_UNTIL)
            validUntil = validUntilField.let {
                TextFieldWrapperFactory.create(
                    name = it,
                    nameCloseLabel = it,
                )
            }
        }
        /**
         * Because this companion is empty, NormalizedFieldNames below is the same for every
         * subclass: A and T both get "DeDriverLicenseBack.Category.ValidFrom", with no class
         * letter in the key.
         */
        companion object

        /**
         * Fully qualified names built from the outer document's normalized type, e.g.
         * "DeDriverLicenseBack" plus ".Category.Restrictions".
         */
        object NormalizedFieldNames {
            const val RESTRICTIONS = "$DOCUMENT_NORMALIZED_TYPE.Category.Restrictions"
            const val VALID_FROM = "$DOCUMENT_NORMALIZED_TYPE.Category.ValidFrom"
            const val VALID_UNTIL = "$DOCUMENT_NORMALIZED_TYPE.Category.ValidUntil"
        }

        object FieldNames {
            const val RESTRICTIONS = "Restrictions"
            const val VALID_FROM = "ValidFrom"
            const val VALID_UNTIL = "ValidUntil"
        }
    }

/**
 * Holds seventeen category wrappers, one per class letter. Sixteen of them are required, and only
 * b1 is nullable.
 */
class Categories(document: GenericDocument) : GenericDocumentWrapper(document) {

    override val requiredDocumentType: String
        get() = DOCUMENT_TYPE

    /**
     * Category sub-document.
     */
    val a: A

    /**
     * Category sub-document.
     */
    val a1: A1

    /**
     * Category sub-document.
     */
    val a2: A2

    /**
     * Category sub-document.
     */
    val b: B

    /**
     * Category sub-document.
     */
    val b1: B1?

    /**
     * Category sub-document.
     */
    val be: BE

    /**
     * Category sub-document.
     */
    val c: C

    /**
     * Category sub-document.
     */
    val c1: C1

    /**
     * Category sub-document.
     */
    val c1e: C1E

    /**
     * Category sub-document.
     */
    val ce: CE

    /**
     * Category sub-document.
     */
    val d: D

    /**
     * Category sub-document.
     */
    val d1: D1

    /**
     * Category sub-document.
     */
    val d1e: D1E

    /**
     * Category sub-document.
     */
    val de: DE

    /**
     * Category sub-document.
     */
    val l: L

    /**
     * Category sub-document.
     */
    val m: M

    /**
     * Category sub-document.
     */
    val t: T

    /**
     * Every property is assigned exactly once here, as a Kotlin val without an initializer must
     * be. Each lookup except B1's uses !!, so a single missing class letter aborts the whole
     * Categories construction with NullPointerException and, through the outer init, the
     * DeDriverLicenseBack as well.
     */
    init {
            val categoryADocument = document.childByDocumentType(A.DOCUMENT_TYPE)!!
            a = A(categoryADocument)

            val categoryA1Document = document.childByDocumentType(A1.DOCUMENT_TYPE)!!
            a1 = A1(categoryA1Document)

            val categoryA2Document = document.childByDocumentType(A2.DOCUMENT_TYPE)!!
            a2 = A2(categoryA2Document)

            val categoryBDocument = document.childByDocumentType(B.DOCUMENT_TYPE)!!
            b = B(categoryBDocument)

            // B1 is the one optional child: when childByDocumentType returns null, let is skipped
            // and b1 stays null instead of throwing.
            val categoryB1Document = document.childByDocumentType(B1.DOCUMENT_TYPE)
            b1 = categoryB1Document?.let { B1(it) }

            val categoryBEDocument = document.childByDocumentType(BE.DOCUMENT_TYPE)!!
            be = BE(categoryBEDocument)

            val categoryCDocument = document.childByDocumentType(C.DOCUMENT_TYPE)!!
            c = C(categoryCDocument)

            val categoryC1Document = document.childByDocumentType(C1.DOCUMENT_TYPE)!!
            c1 = C1(categoryC1Document)

            val categoryC1EDocument = document.childByDocumentType(C1E.DOCUMENT_TYPE)!!
            c1e = C1E(categoryC1EDocument)

            val categoryCEDocument = document.childByDocumentType(CE.DOCUMENT_TYPE)!!
            ce = CE(categoryCEDocument)

            val categoryDDocument = document.childByDocumentType(D.DOCUMENT_TYPE)!!
            d = D(categoryDDocument)

            val categoryD1Document = document.childByDocumentType(D1.DOCUMENT_TYPE)!!
            d1 = D1(categoryD1Document)

            val categoryD1EDocument = document.childByDocumentType(D1E.DOCUMENT_TYPE)!!
            d1e = D1E(categoryD1EDocument)

            val categoryDEDocument = document.childByDocumentType(DE.DOCUMENT_TYPE)!!
            de = DE(categoryDEDocument)

            val categoryLDocument = document.childByDocumentType(L.DOCUMENT_TYPE)!!
            l = L(categoryLDocument)

            val categoryMDocument = document.childByDocumentType(M.DOCUMENT_TYPE)!!
            m = M(categoryMDocument)

            val categoryTDocument = document.childByDocumentType(T.DOCUMENT_TYPE)!!
            t = T(categoryTDocument)
        }

        companion object {
            const val DOCUMENT_TYPE = "Categories"
            /**
             * This evaluates to "DeDriverLicenseBack.Categories". Each nested class appends its
             * own type, so A's normalized type becomes "DeDriverLicenseBack.Categories.A".
             */
            const val DOCUMENT_NORMALIZED_TYPE = "${DeDriverLicenseBack.DOCUMENT_TYPE}.$DOCUMENT_TYPE"
        }

        /**
         * The category subclasses differ only in DOCUMENT_TYPE. Categories passes that value to
         * childByDocumentType, and requiredDocumentType reports it back; all field reading is
         * inherited from Category.
         */
        class A(document: GenericDocument) : Category(document) {

            override val requiredDocumentType: String
                get() = DOCUMENT_TYPE

            companion object {
                const val DOCUMENT_TYPE = "A"
                const val DOCUMENT_NORMALIZED_TYPE = "${Categories.DOCUMENT_NORMALIZED_TYPE}.$DOCUMENT_TYPE"
            }
        }

        class A1(document: GenericDocument) : Category(document) {

            override val requiredDocumentType: String
                get() = DOCUMENT_TYPE

            companion object {
                const val DOCUMENT_TYPE = "A1"
                const val DOCUMENT_NORMALIZED_TYPE = "${Categories.DOCUMENT_NORMALIZED_TYPE}.$DOCUMENT_TYPE"
            }
        }

        class A2(document: GenericDocument) : Category(document) {

            override val requiredDocumentType: String
                get() = DOCUMENT_TYPE

            companion object {
                const val DOCUMENT_TYPE = "A2"
                const val DOCUMENT_NORMALIZED_TYPE = "${Categories.DOCUMENT_NORMALIZED_TYPE}.$DOCUMENT_TYPE"
            }
        }

        class B(document: GenericDocument) : Category(document) {

            override val requiredDocumentType: String
                get() = DOCUMENT_TYPE

            companion object {
                const val DOCUMENT_TYPE = "B"
                const val DOCUMENT_NORMALIZED_TYPE = "${Categories.DOCUMENT_NORMALIZED_TYPE}.$DOCUMENT_TYPE"
            }
        }

        /**
         * Same shape as the other letters, but Categories wraps it only when a B1 child is
         * present.
         */
        class B1(document: GenericDocument) : Category(document) {

            override val requiredDocumentType: String
                get() = DOCUMENT_TYPE

            companion object {
                const val DOCUMENT_TYPE = "B1"
                const val DOCUMENT_NORMALIZED_TYPE = "${Categories.DOCUMENT_NORMALIZED_TYPE}.$DOCUMENT_TYPE"
            }
        }

        class BE(document: GenericDocument) : Category(document) {

            override val requiredDocumentType: String
                get() = DOCUMENT_TYPE

            companion object {
                const val DOCUMENT_TYPE = "BE"
                const val DOCUMENT_NORMALIZED_TYPE = "${Categories.DOCUMENT_NORMALIZED_TYPE}.$DOCUMENT_TYPE"
            }
        }

        class C(document: GenericDocument) : Category(document) {

            override val requiredDocumentType: String
                get() = DOCUMENT_TYPE

            companion object {
                const val DOCUMENT_TYPE = "C"
                const val DOCUMENT_NORMALIZED_TYPE = "${Categories.DOCUMENT_NORMALIZED_TYPE}.$DOCUMENT_TYPE"
            }
        }

        class C1(document: GenericDocument) : Category(document) {

            override val requiredDocumentType: String
                get() = DOCUMENT_TYPE

            companion object {
                const val DOCUMENT_TYPE = "C1"
                const val DOCUMENT_NORMALIZED_TYPE = "${Categories.DOCUMENT_NORMALIZED_TYPE}.$DOCUMENT_TYPE"
            }
        }

        class C1E(document: GenericDocument) : Category(document) {

            override val requiredDocumentType: String
                get() = DOCUMENT_TYPE

            companion object {
                const val DOCUMENT_TYPE = "C1E"
                const val DOCUMENT_NORMALIZED_TYPE = "${Categories.DOCUMENT_NORMALIZED_TYPE}.$DOCUMENT_TYPE"
            }
        }

        class CE(document: GenericDocument) : Category(document) {

            override val requiredDocumentType: String
                get() = DOCUMENT_TYPE

            companion object {
                const val DOCUMENT_TYPE = "CE"
                const val DOCUMENT_NORMALIZED_TYPE = "${Categories.DOCUMENT_NORMALIZED_TYPE}.$DOCUMENT_TYPE"
            }
        }

        class D(document: GenericDocument) : Category(document) {

            override val requiredDocumentType: String
                get() = DOCUMENT_TYPE

            companion object {
                const val DOCUMENT_TYPE = "D"
                const val DOCUMENT_NORMALIZED_TYPE = "${Categories.DOCUMENT_NORMALIZED_TYPE}.$DOCUMENT_TYPE"
            }
        }

        class D1(document: GenericDocument) : Category(document) {

            override val requiredDocumentType: String
                get() = DOCUMENT_TYPE

            companion object {
                const val DOCUMENT_TYPE = "D1"
                const val DOCUMENT_NORMALIZED_TYPE = "${Categories.DOCUMENT_NORMALIZED_TYPE}.$DOCUMENT_TYPE"
            }
        }

        /**
         * Its normalized type is "DeDriverLicenseBack.Categories.D1E", made by appending "D1E" to
         * the Categories prefix.
         */
        class D1E(document: GenericDocument) : Category(document) {

            override val requiredDocumentType: String
                get() = DOCUMENT_TYPE

            companion object {
                const val DOCUMENT_TYPE = "D1E"
                const val DOCUMENT_NORMALIZED_TYPE = "${Categories.DOCUMENT_NORMALIZED_TYPE}.$DOCUMENT_TYPE"
            }
        }

        class DE(document: GenericDocument) : Category(document) {

            override val requiredDocumentType: String
                get() = DOCUMENT_TYPE

            companion object {
                const val DOCUMENT_TYPE = "DE"
                const val DOCUMENT_NORMALIZED_TYPE = "${Categories.DOCUMENT_NORMALIZED_TYPE}.$DOCUMENT_TYPE"
            }
        }

        class L(document: GenericDocument) : Category(document) {

            override val requiredDocumentType: String
                get() = DOCUMENT_TYPE

            companion object {
                const val DOCUMENT_TYPE = "L"
                const val DOCUMENT_NORMALIZED_TYPE = "${Categories.DOCUMENT_NORMALIZED_TYPE}.$DOCUMENT_TYPE"
            }
        }

        class M(document: GenericDocument) : Category(document) {

            override val requiredDocumentType: String
                get() = DOCUMENT_TYPE

            companion object {
                const val DOCUMENT_TYPE = "M"
                const val DOCUMENT_NORMALIZED_TYPE = "${Categories.DOCUMENT_NORMALIZED_TYPE}.$DOCUMENT_TYPE"
            }
        }

        /**
         * T is the last letter; adding a new letter needs a class like this one plus a property
         * and an init step in Categories.
         */
        class T(document: GenericDocument) : Category(document) {

            override val requiredDocumentType: String
                get() = DOCUMENT_TYPE

            companion object {
                const val DOCUMENT_TYPE = "T"
                const val DOCUMENT_NORMALIZED_TYPE = "${Categories.DOCUMENT_NORMALIZED_TYPE}.$DOCUMENT_TYPE"
            }
        }
}

    /**
     * At the top level the normalized type equals the plain type, and it is the root that every
     * dotted name in this file starts from.
     */
    companion object {
        const val DOCUMENT_TYPE = "DeDriverLicenseBack"
        const val DOCUMENT_NORMALIZED_TYPE = DOCUMENT_TYPE
    }

    object NormalizedFieldNames {
        /**
         * This gives "DeDriverLicenseBack.Restrictions", which differs from the category-level key
         * only by the missing ".Category" segment.
         */
        const val RESTRICTIONS = "$DOCUMENT_NORMALIZED_TYPE.Restrictions"
    }

    object FieldNames {
        /**
         * This is the bare key used by the top-level init. Category uses the same string, but
         * against its own sub-document.
         */
        const val RESTRICTIONS = "Restrictions"
    }
}
