/*
 * Draws TEXT once, in 48-point black serif on a white 1300 x 160 RGB image, the first time jpeg is
 * read, and encodes the result as JPEG bytes. The same pass measures where "brown" falls, so
 * brownSpan is set only after jpeg has been read.
 */
package io.gallero.ocr

import java.awt.Color
import java.awt.Font
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/** A JPEG holding an English sentence printed in black on white, for the OCR tests. */
object PrintedSentence {
    const val TEXT = "The quick brown fox jumps over the lazy dog"
    const val WIDTH = 1300
    const val HEIGHT = 160

    /** Where the word "brown" starts and ends on the image. */
    lateinit var brownSpan: IntRange
        private set

    /**
     * brownSpan is assigned inside this block, so reading it throws until jpeg has been read once.
     */
    val jpeg: ByteArray by lazy {
        val image = BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
        g.color = Color.WHITE
        g.fillRect(0, 0, WIDTH, HEIGHT)
        g.color = Color.BLACK
        g.font = Font(Font.SERIF, Font.PLAIN, 48)
        g.drawString(TEXT, 40, 95)
        // The span comes from the same font metrics that drawString used, starting at its x of 40,
        // so it follows the advance widths; the drawn ink can differ from it by a few pixels.
        val brownStart = 40 + g.fontMetrics.stringWidth("The quick ")
        brownSpan = brownStart..brownStart + g.fontMetrics.stringWidth("brown")
        g.dispose()
        ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
    }
}
