/*
 * Records, once per class load, which optional SDK modules are present by looking up one marker
 * class for each with Class.forName, and lets callers fail fast when a module they need is absent.
 * Each GradleDependency singleton pairs a predicate with an exception factory. The predicate reads
 * one of the companion's cached flags, and the factory builds the matching exception type. verify
 * runs the predicate and throws the factory's exception when it returns false. The flags are vals
 * set in the companion's init block, so they stay fixed for the life of the loaded class.
 */
package app.di.factory

import io.gallero.sdk.exceptions.barcode.BarcodeGradleDependencyException
import io.gallero.sdk.exceptions.base.GradleDependencyException
import io.gallero.sdk.exceptions.check.CheckRecognizerGradleDependencyException
import io.gallero.sdk.exceptions.docqualityanalyzer.DocumentQualityAnalyzerGradleDependencyException
import io.gallero.sdk.exceptions.document.DocumentDetectorGradleDependencyException
import io.gallero.sdk.exceptions.ehic.EhicGradleDependencyException
import io.gallero.sdk.exceptions.genericdocument.GenericDocumentGradleDependencyException
import io.gallero.sdk.exceptions.generictext.TextRecognizerGradleDependencyException
import io.gallero.sdk.exceptions.imageprocessing.MlImageProcessorGradleDependencyException
import io.gallero.sdk.exceptions.licenseplate.LicensePlateGradleDependencyException
import io.gallero.sdk.exceptions.mc.MedicalCertificateGradleDependencyException
import io.gallero.sdk.exceptions.mrz.MrzGradleDependencyException
import io.gallero.sdk.exceptions.ocr.CommonOCRGradleDependencyException

/**
 * Tells which optional Gallero SDK modules are on the classpath.
 */
class GalleroDependencies {
    /**
     * Each subclass is a singleton that carries two function objects instead of overriding
     * methods. checkingPredicate answers whether its module is present, and exceptionFactory
     * builds the exception to throw when it isn't. verify in the companion invokes both, in that
     * order.
     */
    sealed class GradleDependency(
        val exceptionFactory: () -> GradleDependencyException,
        val checkingPredicate: () -> Boolean
    ) {

        /**
         * Bound to ehicAssetsPresent and EhicGradleDependencyException. Every object below follows
         * the same shape, each tied to its own flag and exception type, so adding a module means
         * adding an object, a flag and a probe.
         */
        object EhicDependency : GradleDependency(
            exceptionFactory = EhicExceptionFactory,
            checkingPredicate = EhicAvailabilityCheck
        ) {

            /**
             * A named object implementing the function type, so every invoke creates a new
             * exception rather than rethrowing one shared instance.
             */
            private object EhicExceptionFactory : (() -> GradleDependencyException) {

                override fun invoke(): GradleDependencyException {
                    return EhicGradleDependencyException()
                }
            }

            /**
             * Returns the cached flag on each call. No class lookup happens here, because the
             * probe already ran in the companion's init.
             */
            private object EhicAvailabilityCheck : (() -> Boolean) {

                override fun invoke(): Boolean {
                    return ehicAssetsPresent
                }
            }
        }

        object MrzDependency : GradleDependency(
            exceptionFactory = MrzExceptionFactory,
            checkingPredicate = MrzAvailabilityCheck
        ) {

            private object MrzExceptionFactory : (() -> GradleDependencyException) {

                override fun invoke(): GradleDependencyException {
                    return MrzGradleDependencyException()
                }
            }

            private object MrzAvailabilityCheck : (() -> Boolean) {

                override fun invoke(): Boolean {
                    return mrzAssetsPresent
                }
            }
        }

        /**
         * The text recognizer's check reads genericTextAssetsPresent, which is set from the
         * GenericTextAssets probe.
         */
        object TextRecognizerDependency : GradleDependency(
            exceptionFactory = TextRecognizerExceptionFactory,
            checkingPredicate = TextRecognizerAvailabilityCheck
        ) {

            private object TextRecognizerExceptionFactory : (() -> GradleDependencyException) {

                override fun invoke(): GradleDependencyException {
                    return TextRecognizerGradleDependencyException()
                }
            }

            private object TextRecognizerAvailabilityCheck : (() -> Boolean) {

                override fun invoke(): Boolean {
                    return genericTextAssetsPresent
                }
            }
        }

        object CommonOcrDependency : GradleDependency(
            exceptionFactory = CommonOcrExceptionFactory,
            checkingPredicate = CommonOcrAvailabilityCheck
        ) {

            private object CommonOcrExceptionFactory : (() -> GradleDependencyException) {

                override fun invoke(): GradleDependencyException {
                    return CommonOCRGradleDependencyException()
                }
            }

            private object CommonOcrAvailabilityCheck : (() -> Boolean) {

                override fun invoke(): Boolean {
                    return commonOcrAssetsPresent
                }
            }
        }

        object LicensePlateDependency : GradleDependency(
            exceptionFactory = LicensePlateExceptionFactory,
            checkingPredicate = LicensePlateAvailabilityCheck
        ) {

            private object LicensePlateExceptionFactory : (() -> GradleDependencyException) {

                override fun invoke(): GradleDependencyException {
                    return LicensePlateGradleDependencyException()
                }
            }

            private object LicensePlateAvailabilityCheck : (() -> Boolean) {

                override fun invoke(): Boolean {
                    return licensePlateAssetsPresent
                }
            }
        }

        object BarcodeDependency : GradleDependency(
            exceptionFactory = BarcodeExceptionFactory,
            checkingPredicate = BarcodeAvailabilityCheck
        ) {

            private object BarcodeExceptionFactory : (() -> GradleDependencyException) {

                override fun invoke(): GradleDependencyException {
                    return BarcodeGradleDependencyException()
                }
            }

            private object BarcodeAvailabilityCheck : (() -> Boolean) {

                override fun invoke(): Boolean {
                    return barcodeAssetsPresent
                }
            }
        }

        /**
         * The document detector's presence is decided by the MlContourDetectorAssets probe,
         * through mlContourDetectorAssetsPresent.
         */
        object DocumentDetectorDependency : GradleDependency(
            exceptionFactory = DocumentDetectorExceptionFactory,
            checkingPredicate = DocumentDetectorAvailabilityCheck
        ) {

            private object DocumentDetectorExceptionFactory : (() -> GradleDependencyException) {

                override fun invoke(): GradleDependencyException {
                    return DocumentDetectorGradleDependencyException()
                }
            }

            private object DocumentDetectorAvailabilityCheck : (() -> Boolean) {

                override fun invoke(): Boolean {
                    return mlContourDetectorAssetsPresent
                }
            }
        }

        object GenericDocumentDependency : GradleDependency(
            exceptionFactory = GenericDocumentExceptionFactory,
            checkingPredicate = GenericDocumentAvailabilityCheck
        ) {

            private object GenericDocumentExceptionFactory : (() -> GradleDependencyException) {

                override fun invoke(): GradleDependencyException {
                    return GenericDocumentGradleDependencyException()
                }
            }

            private object GenericDocumentAvailabilityCheck : (() -> Boolean) {

                override fun invoke(): Boolean {
                    return genericDocumentAssetsPresent
                }
            }
        }

        /**
         * The medical certificate check reads mcAssetsPresent, which comes from the McAssets
         * lookup.
         */
        object MedicalCertificateDependency : GradleDependency(
            exceptionFactory = MedicalCertificateExceptionFactory,
            checkingPredicate = MedicalCertificateAvailabilityCheck
        ) {

            private object MedicalCertificateExceptionFactory : (() -> GradleDependencyException) {

                override fun invoke(): GradleDependencyException {
                    return MedicalCertificateGradleDependencyException()
                }
            }

            private object MedicalCertificateAvailabilityCheck : (() -> Boolean) {

                override fun invoke(): Boolean {
                    return mcAssetsPresent
                }
            }
        }

        object DocumentQualityAnalyzerDependency : GradleDependency(
            exceptionFactory = DocumentQualityAnalyzerExceptionFactory,
            checkingPredicate = DocumentQualityAnalyzerAvailabilityCheck
        ) {

            private object DocumentQualityAnalyzerExceptionFactory : (() -> GradleDependencyException) {

                override fun invoke(): GradleDependencyException {
                    return DocumentQualityAnalyzerGradleDependencyException()
                }
            }

            private object DocumentQualityAnalyzerAvailabilityCheck : (() -> Boolean) {

                override fun invoke(): Boolean {
                    return documentQualityAnalyzerAssetsPresent
                }
            }
        }

        /**
         * Its predicate reads mlImageProcessorAvailable, a constant true, so verify never throws
         * for this dependency.
         */
        object MlImageProcessorDependency : GradleDependency(
            exceptionFactory = MlImageProcessorExceptionFactory,
            checkingPredicate = MlImageProcessorAvailabilityCheck
        ) {

            private object MlImageProcessorExceptionFactory : (() -> GradleDependencyException) {

                override fun invoke(): GradleDependencyException {
                    return MlImageProcessorGradleDependencyException()
                }
            }

            private object MlImageProcessorAvailabilityCheck : (() -> Boolean) {

                override fun invoke(): Boolean {
                    return mlImageProcessorAvailable
                }
            }
        }

        /**
         * The check recognizer's predicate reads checkAssetsPresent, which is set from the
         * CheckAssets probe.
         */
        object CheckRecognizerDependency : GradleDependency(
            exceptionFactory = CheckRecognizerExceptionFactory,
            checkingPredicate = CheckAvailabilityCheck
        ) {

            private object CheckRecognizerExceptionFactory : (() -> GradleDependencyException) {

                override fun invoke(): GradleDependencyException {
                    return CheckRecognizerGradleDependencyException()
                }
            }

            private object CheckAvailabilityCheck : (() -> Boolean) {

                override fun invoke(): Boolean {
                    return checkAssetsPresent
                }
            }
        }
    }

    /**
     * Holds the presence flags shared by every GradleDependency predicate. Reading a private flag
     * from a predicate forces the companion to initialize first, so all probes have run before the
     * first check returns.
     */
    companion object {

        /**
         * These flags are declared without initializers, so Kotlin requires each to be assigned
         * exactly once in init below. A new flag without a probe assignment will not compile.
         */
        private val barcodeAssetsPresent: Boolean
        private val mlContourDetectorAssetsPresent: Boolean
        private val ehicAssetsPresent: Boolean
        private val mrzAssetsPresent: Boolean
        private val genericDocumentAssetsPresent: Boolean
        private val genericTextAssetsPresent: Boolean
        private val commonOcrAssetsPresent: Boolean
        private val licensePlateAssetsPresent: Boolean
        private val mcAssetsPresent: Boolean
        private val documentQualityAnalyzerAssetsPresent: Boolean
        /**
         * Fixed to true with no class lookup, unlike its neighbours.
         */
        private val mlImageProcessorAvailable: Boolean = true
        private val checkAssetsPresent: Boolean
        /**
         * Set from the lookup of the pages extractor class in the pdf package. No GradleDependency
         * reads it.
         */
        private val pdfiumExtractorAvailable: Boolean

        /**
         * These three are constants returned by the getters at the end of the companion, so those
         * getters always report true.
         */
        private val analysisAvailable = true
        private val extractionAvailable = true
        private val exportAvailable = true

        /**
         * Each probe follows the same steps. It resets classExists to false, calls Class.forName
         * on one marker class, and sets classExists to true only if that call returns. A
         * ClassNotFoundException is swallowed, which leaves the flag false. For example, if the
         * barcode module is missing from the build, forName throws, the assignment to true is
         * skipped, and barcodeAssetsPresent becomes false.
         */
        init {
            // To perform dependencies integrity checking once.

            var classExists = false

            // Class.forName(String) also initializes the class it finds, so the marker's static
            // initializer runs here. Only ClassNotFoundException is caught, so any other error
            // raised while loading the class propagates out of the companion's init.
            try {
                // Any single class from particular library will suffice:
                Class.forName("io.gallero.sdk.BarcodeScannerAssets")
                // Reached only when the lookup returned without throwing.
                classExists = true
            } catch (e: ClassNotFoundException) {
            }

            // The result is copied into its flag before classExists is reset for the next probe.
            barcodeAssetsPresent = classExists

            // Without this reset, a true left over from the barcode probe would mark the contour
            // detector present even when its own lookup failed.
            classExists = false

            try {
                // The contour detector probe follows the same reset, lookup, copy pattern as the
                // barcode one.
                Class.forName("io.gallero.sdk.MlContourDetectorAssets")
                classExists = true
            } catch (e: ClassNotFoundException) {
            }

            mlContourDetectorAssetsPresent = classExists

            classExists = false

            try {
                Class.forName("io.gallero.sdk.EhicAssets")
                classExists = true
            } catch (e: ClassNotFoundException) {
            }

            ehicAssetsPresent = classExists

            classExists = false

            try {
                Class.forName("io.gallero.sdk.MrzAssets")
                classExists = true
            } catch (e: ClassNotFoundException) {
            }

            mrzAssetsPresent = classExists

            classExists = false

            try {
                Class.forName("io.gallero.sdk.GenericDocumentAssets")
                classExists = true
            } catch (e: ClassNotFoundException) {
            }

            genericDocumentAssetsPresent = classExists

            classExists = false

            try {
                Class.forName("io.gallero.sdk.GenericTextAssets")
                classExists = true
            } catch (e: ClassNotFoundException) {
            }

            genericTextAssetsPresent = classExists

            classExists = false

            try {
                Class.forName("io.gallero.sdk.CommonOcrAssets")
                classExists = true
            } catch (e: ClassNotFoundException) {
            }

            commonOcrAssetsPresent = classExists

            classExists = false

            try {
                Class.forName("io.gallero.sdk.LicensePlateAssets")
                classExists = true
            } catch (e: ClassNotFoundException) {
            }

            licensePlateAssetsPresent = classExists

            classExists = false

            try {
                Class.forName("io.gallero.sdk.McAssets")
                classExists = true
            } catch (e: ClassNotFoundException) {
            }

            mcAssetsPresent = classExists

            classExists = false

            try {
                Class.forName("io.gallero.sdk.DocumentQualityAnalyzerAssets")
                classExists = true
            } catch (e: ClassNotFoundException) {
            }

            documentQualityAnalyzerAssetsPresent = classExists

            classExists = false

            try {
                Class.forName("io.gallero.sdk.CheckAssets")
                classExists = true
            } catch (e: ClassNotFoundException) {
            }

            checkAssetsPresent = classExists

            classExists = false

            try {
                // This probe targets a class in the pdf subpackage rather than an assets class at
                // the package root.
                Class.forName("io.gallero.sdk.pdf.PdfiumPdfPagesExtractor")
                classExists = true
            } catch (e: ClassNotFoundException) {
            }

            // This is the last assignment. Each val declared above without an initializer now has
            // exactly one value.
            pdfiumExtractorAvailable = classExists
        }

        /**
         * Returns normally when the module is present and throws otherwise. Callers can therefore
         * place it in front of any feature that needs a module and let the exception carry which
         * one is missing.
         */
        fun verify(dependency: GradleDependency) {
            // Invoking the property calls the singleton's invoke, which only reads a cached
            // boolean. Repeated calls cost no class lookups.
            val isDependencyPresent = dependency.checkingPredicate()

            if (!isDependencyPresent) {
                // The factory builds a new exception of the dependency's own subclass, so callers
                // can catch GradleDependencyException generally or a specific module's type.
                throw dependency.exceptionFactory()
            }
        }

        /**
         * Backed by constants, so this getter and the next two always return true, and no probe
         * ever changes them.
         */
        val isAnalysisAvailable: Boolean
            get() = analysisAvailable

        val isExtractionAvailable: Boolean
            get() = extractionAvailable

        val isExportAvailable: Boolean
            get() = exportAvailable
    }
}
