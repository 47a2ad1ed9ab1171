/*
 * Checks the barcode scanner end to end on synthetic images. zxing encodes a text into a
 * BitMatrix, bitmapOf or nv21Of turns it into a bitmap or camera frame, and a core scanner built
 * from a BarcodeScannerConfig decodes it. Besides plain decoding, the tests cover format
 * filtering, a turned frame cropped to a finder, and parsing of boarding passes, SEPA transfers,
 * vCards and GS1 data into formattedResult. They also cover the licence refusal of an SDK built
 * without a key. Each test builds its own scanner, so no scanner state is shared between tests.
 */
package app.barcode

import android.graphics.Bitmap
import android.graphics.Rect
import activity.AppComponent
import app.camera.CameraResult
import app.camera.FrameHandler
import com.google.zxing.BarcodeFormat as ZxingFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix
import io.gallero.sdk.GalleroSDK
import io.gallero.barcodescanner.BarcodeScanner
import io.gallero.barcodescanner.model.BarcodeType
import io.gallero.barcodescanner.model.SEPA.SEPADocument
import io.gallero.barcodescanner.model.SEPA.SEPADocumentFieldType
import io.gallero.barcodescanner.model.VCard.VCardDocument
import io.gallero.barcodescanner.model.VCard.VCardDocumentFieldType
import io.gallero.barcodescanner.model.boardingPass.BoardingPassDocument
import io.gallero.barcodescanner.model.boardingPass.BoardingPassDocumentFieldType
import io.gallero.barcodescanner.model.gs1.Gs1Document
import io.gallero.barcodescanner.model.gs1.Gs1SystemElementValidationStatus
import io.gallero.sdk.LicenseException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.EnumSet
import quarovel.BarcodeFormat
import quarovel.BarcodeScannerAdditionalConfig
import quarovel.Gs1Handling
import quarovel.MsiPlesseyChecksumAlgorithm
import quarovel.BarcodeScanResult
import quarovel.BarcodeScannerConfig

/**
 * Robolectric supplies the Android classes used here, such as Bitmap, Rect and the activity that
 * builds the SDK.
 */
@RunWith(RobolectricTestRunner::class)
class BarcodeScanningTest {

    /** The core scanner as BarcodeFrameScanner builds it when the Barcode feature is granted. */
    private fun coreScanner(config: BarcodeScannerConfig = BarcodeScannerConfig()) = BarcodeScanner(config.toScannerConfig())

    private fun encode(text: String, format: ZxingFormat, width: Int, height: Int, hints: Map<EncodeHintType, *> = emptyMap<EncodeHintType, Any>()): BitMatrix =
        MultiFormatWriter().encode(text, format, width, height, hints)

    private fun bitmapOf(matrix: BitMatrix): Bitmap {
        // Walks the pixels row by row: pixel i sits at x = i % width, y = i / width, so in a
        // 300-wide matrix i = 301 is (1, 1). A set module becomes opaque black and an unset one
        // opaque white.
        val pixels = IntArray(matrix.width * matrix.height) { i ->
            if (matrix[i % matrix.width, i / matrix.width]) 0xff000000.toInt() else 0xffffffff.toInt()
        }
        return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    }

    /** An NV21 frame: the grey Y plane, then neutral chroma. */
    private fun nv21Of(matrix: BitMatrix): ByteArray {
        val size = matrix.width * matrix.height
        // NV21 needs width × height luma bytes plus half as many chroma bytes. A 300×300 matrix
        // gives 90000 + 45000 = 135000 bytes. Set modules get luma 0 and unset ones 255.
        return ByteArray(size + size / 2) { i ->
            if (i >= size) 128.toByte() else if (matrix[i % matrix.width, i / matrix.width]) 0 else 255.toByte()
        }
    }

    @Test
    fun decodesQrCodeFromBitmap() {
        val result = coreScanner().recognizeBitmapImage(bitmapOf(encode("https://gallero.example/42", ZxingFormat.QR_CODE, 300, 300)), 0)

        assertTrue(result.success)
        val item = result.detectedBarcodes.single()
        assertEquals("https://gallero.example/42", item.rawString)
        assertEquals(BarcodeType.QR_CODE, item.type)
        // The test only asks for at least three points, so it does not depend on how many corners
        // the scanner reports for a QR code.
        assertTrue(item.pointsList.size >= 3)
    }

    @Test
    fun decodesRotatedEan13InFinderAreaOfNv21Frame() {
        // The frame holds the code turned by 90 degrees; the camera reports orientation 90 and the
        // finder rect in the upright view (frame height wide).
        val upright = encode("4006381333931", ZxingFormat.EAN_13, 400, 160)
        val turned = BitMatrix(upright.height, upright.width).apply {
            // set(height - 1 - y, x) turns the code a quarter clockwise. For the 400×160 matrix
            // requested, the upright top-left (0, 0) lands at (159, 0), the top-right of the
            // 160-wide, 400-high turned matrix.
            for (y in 0 until upright.height) for (x in 0 until upright.width) if (upright[x, y]) set(upright.height - 1 - y, x)
        }
        val frame = BitMatrix(turned.width + 40, turned.height + 40).apply {
            // A 20-pixel white border on every side gives a 200×440 frame, so the code never
            // touches the frame's edges.
            for (y in 0 until turned.height) for (x in 0 until turned.width) if (turned[x, y]) set(x + 20, y + 20)
        }

        // The finder Rect(10, 10, 430, 190) is given in the upright 440×200 view, that is
        // frame.height by frame.width, and it encloses the code with 10 pixels to spare on each
        // side.
        val result = coreScanner().recognizeInAreaRect(
            nv21Of(frame), Rect(10, 10, frame.height - 10, frame.width - 10), frame.width, frame.height, 90, true
        )

        assertEquals("4006381333931", result.detectedBarcodes.single().rawString)
        assertEquals(BarcodeType.EAN_13, result.detectedBarcodes.single().type)
    }

    @Test
    fun findsNothingOutsideTheConfiguredFormats() {
        // EAN-13 is the only allowed format, so the QR code below must be neither reported nor
        // counted as a success.
        val qrOnlyNotAllowed = coreScanner(BarcodeScannerConfig(barcodeFormats = listOf(BarcodeFormat.EAN_13)))

        val result = qrOnlyNotAllowed.recognizeBitmapImage(bitmapOf(encode("hello", ZxingFormat.QR_CODE, 200, 200)), 0)

        assertFalse(result.success)
        assertTrue(result.detectedBarcodes.isEmpty())
    }

    @Test
    fun aConfigWithoutMsiPlesseyChecksumsStillScans() {
        // An empty set of MSI Plessey checksum algorithms must be accepted by the config and must
        // not stop other formats, here a QR code, from decoding.
        val noChecksums = BarcodeScannerAdditionalConfig(msiPlesseyChecksumAlgorithms = EnumSet.noneOf(MsiPlesseyChecksumAlgorithm::class.java))

        val result = coreScanner(BarcodeScannerConfig(additionalConfig = noChecksums)).recognizeBitmapImage(bitmapOf(encode("hello", ZxingFormat.QR_CODE, 200, 200)), 0)

        assertTrue(result.success)
    }

    @Test
    fun fromTheStartTheScannerAndFrameHandlerShowTheLicenceRefusal() {
        // Clears the static component so the SDK built below starts from its own state, with no
        // licence key set, whatever an earlier test left behind.
        GalleroSDK.sdkComponent = null
        val activity = Robolectric.buildActivity(AppComponent::class.java).create().get()
        val qr = encode("https://gallero.example/42", ZxingFormat.QR_CODE, 300, 300)
        // The barcode scanner the SDK hands out without the Barcode feature
        val scanner = GalleroSDK(activity).getBarcodeDetector()
        val handler = BarcodeFrameHandler(scanner)
        val results = mutableListOf<CameraResult<BarcodeScanResult, LicenseException>>()
        handler.addListener(object : BarcodeFrameHandler.BarcodeListener {
            // The listener records every result and returns what add returns, which is true.
            override fun handle(result: CameraResult<BarcodeScanResult, LicenseException>): Boolean = results.add(result)
        })

        // Under the refusal both scanning calls return null and processFrame reports false.
        assertNull(scanner.scanNv21(nv21Of(qr), 300, 300, 0))
        assertNull(scanner.scanBitmap(bitmapOf(qr), 0))
        assertFalse(handler.processFrame(FrameHandler.Frame(nv21Of(qr), 300, 300, 0, null, null, 0, 0)))
        // single() fails if the handler reported nothing, or reported more than once, for the one
        // frame.
        assertEquals("No license key is set.", (results.single() as CameraResult.Failure).error.message)
        // The scanner the SDK builds when the Barcode feature is granted asks the licence again on each scan.
        assertNull(BarcodeFrameHandler(BarcodeFrameScanner()).scanFrame(FrameHandler.Frame(nv21Of(qr), 300, 300, 0, null, null, 0, 0)))
    }

    /** An IATA boarding pass of two legs; the first carries 10 characters of conditional items. */
    private val boardingPass = "M2DESMARAIS/LUC       EABC123 YULFRAAC 0834 326J001A0025 10A>318 K1234" +
        "DEF456 FRAGVALH 1216 327Y012C0007 300" + "^104ABCD"

    @Test
    fun parsesBoardingPassFromPdf417() {
        // The text is fixed-width. After 'M2' (two legs) come the 20-character name, trimmed to
        // DESMARAIS/LUC, and 'E' for the electronic ticket. In the first leg, '0834 ' is the
        // flight, '326' the date, '001A' the seat, '0025 ' the sequence and '1' the status. The
        // hex '0A', that is 10, is the size of '>318 K1234', and skipping it finds the second leg,
        // whose status is '3'. '^104ABCD' ends with four characters of security data.
        val item = coreScanner().recognizeBitmapImage(bitmapOf(encode(boardingPass, ZxingFormat.PDF_417, 700, 240)), 0)
            .detectedBarcodes.single()

        assertEquals(BarcodeType.PDF_417, item.type)
        val pass = item.formattedResult as BoardingPassDocument
        assertEquals(2, pass.numberOfLegs)
        assertEquals("DESMARAIS/LUC", pass.name)
        assertTrue(pass.electronicTicket)
        assertEquals("ABCD", pass.securityData)
        // Each leg's fields become a map from type to value, so an absent field reads as null.
        val legs = pass.legs!!.map { leg -> leg.fields.associate { it.type to it.value } }
        assertEquals("ABC123", legs[0][BoardingPassDocumentFieldType.OperatingCarrierPNRCode])
        assertEquals("YUL", legs[0][BoardingPassDocumentFieldType.FromCityAirportCode])
        assertEquals("0834", legs[0][BoardingPassDocumentFieldType.FlightNumber])
        assertEquals("001A", legs[0][BoardingPassDocumentFieldType.SeatNumber])
        assertEquals("GVA", legs[1][BoardingPassDocumentFieldType.ToCityAirportCode])
        assertEquals("327", legs[1][BoardingPassDocumentFieldType.DateOfFlight])
        assertEquals("3", legs[1][BoardingPassDocumentFieldType.PassengerStatus])
    }

    @Test
    fun boardingPassBreakingItsLayoutStaysUnparsed() {
        // The conditional size of the first leg is no hexadecimal number, so the second leg can't be found.
        val broken = boardingPass.replace(" 10A>318", " 1ZZ>318")

        val item = coreScanner().recognizeBitmapImage(bitmapOf(encode(broken, ZxingFormat.PDF_417, 700, 240)), 0)
            .detectedBarcodes.single()

        // The barcode is still decoded and returned with its raw text; only the structured parse
        // is dropped.
        assertEquals(broken, item.rawString)
        assertNull(item.formattedResult)
    }

    @Test
    fun parsesSepaTransferAndVCardFromQrCodes() {
        // The lines in order are the service tag, the version, the encoding, 'SCT', an empty BIC,
        // the receiver name, the IBAN, the amount with currency, two empty lines, and then the
        // remittance text.
        val sepa = "BCD\n002\n1\nSCT\n\nRed Cross\nDE89370400440532013000\nEUR12.50\n\n\nDonation"
        val card = "BEGIN:VCARD\nVERSION:3.0\nN:Doe;Jane;;;\nFN:Jane Doe\nTEL;TYPE=WORK,VOICE:+49 30 1234\nEND:VCARD"

        val transfer = coreScanner().recognizeBitmapImage(bitmapOf(encode(sepa, ZxingFormat.QR_CODE, 300, 300)), 0)
            .detectedBarcodes.single().formattedResult as SEPADocument
        val contact = coreScanner().recognizeBitmapImage(bitmapOf(encode(card, ZxingFormat.QR_CODE, 300, 300)), 0)
            .detectedBarcodes.single().formattedResult as VCardDocument

        val fields = transfer.fields.associate { it.type to it.value }
        assertEquals("DE89370400440532013000", fields[SEPADocumentFieldType.ReceiverIBAN])
        assertEquals("EUR12.50", fields[SEPADocumentFieldType.Amount])
        assertEquals("Donation", fields[SEPADocumentFieldType.RemittanceText])
        // The empty BIC line yields no BIC value. A map lookup gives null both for a missing field
        // and for a null value.
        assertNull(fields[SEPADocumentFieldType.BIC])
        val phone = contact.fields.single { it.type == VCardDocumentFieldType.PhoneNumber }
        // TYPE=WORK,VOICE is split at commas into modifiers. N:Doe;Jane;;; is split at semicolons
        // with the empty parts kept, which gives five values.
        assertEquals(listOf("WORK", "VOICE"), phone.typeModifiers)
        assertEquals(listOf("+49 30 1234"), phone.values)
        assertEquals(listOf("Doe", "Jane", "", "", ""), contact.fields.single { it.type == VCardDocumentFieldType.Name }.values)
    }

    @Test
    fun validatesGs1ElementsOfCode128() {
        // FNC1 first marks GS1-128; the lot number is variable in length, so FNC1 ends it.
        val gs1 = "\u00f1" + "0109501101530003" + "17251231" + "10ABC123" + "\u00f1" + "21XYZ"
        // VALIDATE handling is set so that each GS1 element carries a validation status.
        val validating = coreScanner(BarcodeScannerConfig(additionalConfig = BarcodeScannerAdditionalConfig(gs1Handling = Gs1Handling.VALIDATE)))

        fun elements(text: String) = validating.recognizeBitmapImage(bitmapOf(encode(text, ZxingFormat.CODE_128, 600, 120)), 0)
            .detectedBarcodes.single().formattedResult as Gs1Document

        val good = elements(gs1)
        // After the leading FNC1 the data reads as AI 01 with 14 digits, AI 17 with 251231, AI 10
        // with ABC123 up to the second FNC1, and AI 21 with XYZ.
        assertEquals(listOf("01", "17", "10", "21"), good.fields.map { it.applicationIdentifier })
        assertEquals(listOf("09501101530003", "251231", "ABC123", "XYZ"), good.fields.map { it.rawValue })
        assertTrue(good.fields.all { it.validationStatus == Gs1SystemElementValidationStatus.Valid })
        // Changing the GTIN's last digit from 3 to 4 breaks its check digit, and 251331 has month
        // 13. So element 0 reports CheckDigitInvalid and element 1 FormatInvalid.
        val wrong = elements(gs1.replace("530003", "530004").replace("251231", "251331"))
        assertEquals(Gs1SystemElementValidationStatus.CheckDigitInvalid, wrong.fields[0].validationStatus)
        assertEquals(Gs1SystemElementValidationStatus.FormatInvalid, wrong.fields[1].validationStatus)
    }

    @Test
    fun textsBreakingTheirFormatsRulesStayUnparsed() {
        // Linear formats get a 400×120 image and QR codes a 400×400 one. single() still requires
        // exactly one decoded barcode, so only the parse may fail.
        fun formatted(text: String, format: ZxingFormat) =
            coreScanner().recognizeBitmapImage(bitmapOf(encode(text, format, 400, if (format == ZxingFormat.QR_CODE) 400 else 120)), 0)
                .detectedBarcodes.single().formattedResult

        // A SEPA code that is no credit transfer, a vCard without its end, a GS1 string with an unknown identifier
        assertNull(formatted("BCD\n002\n1\nINST\n\nRed Cross\nDE89370400440532013000", ZxingFormat.QR_CODE))
        assertNull(formatted("BEGIN:VCARD\nVERSION:3.0\nFN:Jane Doe", ZxingFormat.QR_CODE))
        assertNull(formatted("\u00f1" + "0109501101530003" + "99ABC", ZxingFormat.CODE_128))
    }
}
