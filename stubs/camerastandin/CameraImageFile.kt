// Stands in for the camera device's image sensor (which a JVM host has not got): preview frames and
// pictures are made from one image file. The file is named by the system property
// `gallero.camera.image`, else by the first line of the file `camera-image.txt` in the app's files
// dir; without either the camera shows the shipped test image (`/camerastandin/default-camera-image.png`
// on the class path).
package camerastandin

import android.content.Context
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO

/** The image the stand-in camera sees, as YUV 4:2:0 planes and as JPEG bytes. */
class CameraImageFile private constructor(val name: String, private val bytes: ByteArray) {

    private val image: BufferedImage = ImageIO.read(ByteArrayInputStream(bytes))
        ?: throw IllegalArgumentException("Not an image the camera stand-in can read: $name")

    /**
     * Odd sizes are rounded down so the half-size chroma planes fit exactly. A 641 x 481 image
     * gives 640 x 480 frames, dropping the last column and row.
     */
    val width: Int get() = image.width and 1.inv()
    val height: Int get() = image.height and 1.inv()

    /** Y plane (width x height) and U, V planes (half width x half height), BT.601. */
    val yuvPlanes: Array<ByteArray> by lazy {
        val w = width
        val h = height
        val y = ByteArray(w * h)
        val u = ByteArray((w / 2) * (h / 2))
        val v = ByteArray((w / 2) * (h / 2))
        for (row in 0 until h) {
            for (col in 0 until w) {
                val rgb = image.getRGB(col, row)
                val r = (rgb shr 16) and 0xff
                val g = (rgb shr 8) and 0xff
                val b = rgb and 0xff
                y[row * w + col] = (((66 * r + 129 * g + 25 * b + 128) shr 8) + 16).coerceIn(0, 255).toByte()
                if (row % 2 == 0 && col % 2 == 0) {
                    val i = (row / 2) * (w / 2) + col / 2
                    // Each chroma sample is taken from the top-left pixel of its 2 x 2 block, not
                    // averaged over the four pixels.
                    u[i] = (((-38 * r - 74 * g + 112 * b + 128) shr 8) + 128).coerceIn(0, 255).toByte()
                    v[i] = (((112 * r - 94 * g - 18 * b + 128) shr 8) + 128).coerceIn(0, 255).toByte()
                }
            }
        }
        arrayOf(y, u, v)
    }

    /** The picture as JPEG: the file itself if it is one, else the image encoded. */
    val jpeg: ByteArray by lazy {
        if (bytes.size > 2 && bytes[0] == 0xFF.toByte() && bytes[1] == 0xD8.toByte()) {
            bytes
        } else {
            val rgb = BufferedImage(image.width, image.height, BufferedImage.TYPE_INT_RGB)
            rgb.graphics.drawImage(image, 0, 0, null)
            ByteArrayOutputStream().also { ImageIO.write(rgb, "jpg", it) }.toByteArray()
        }
    }

    companion object {
        const val PROPERTY = "gallero.camera.image"
        const val SETTING_FILE = "camera-image.txt"
        const val DEFAULT_IMAGE = "/camerastandin/default-camera-image.png"

        /** The image named by the setting now (read anew at each camera start). */
        @JvmStatic
        fun current(context: Context?): CameraImageFile {
            val fromProperty = System.getProperty(PROPERTY)?.takeIf { it.isNotBlank() }
            val fromFile = context?.filesDir?.let { File(it, SETTING_FILE) }?.takeIf { it.isFile }
                ?.readLines()?.firstOrNull()?.trim()?.takeIf { it.isNotEmpty() }
            val path = fromProperty ?: fromFile
            if (path != null) {
                return CameraImageFile(path, File(path).readBytes())
            }
            val stream = CameraImageFile::class.java.getResourceAsStream(DEFAULT_IMAGE)
                ?: throw IllegalStateException("The camera stand-in's default image $DEFAULT_IMAGE is missing")
            return CameraImageFile(DEFAULT_IMAGE, stream.use { it.readBytes() })
        }
    }
}
