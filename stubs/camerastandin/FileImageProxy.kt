// Stands in for the images a CameraX camera hands out (preview frames for analysis, captured
// pictures): an ImageProxy over bytes made from the stand-in camera's image file.
package camerastandin

import android.graphics.ImageFormat
import android.graphics.Rect
import android.media.Image
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData
import java.nio.ByteBuffer

class FileImageProxy(
    private val width: Int,
    private val height: Int,
    private val format: Int,
    private val planes: Array<ImageProxy.PlaneProxy>,
    rotationDegrees: Int
) : ImageProxy {

    private var cropRect = Rect(0, 0, width, height)
    private val info = Info(rotationDegrees, System.nanoTime())

    /**
     * Closing does nothing here, whereas a camera's ImageProxy releases its image. Frames stay
     * readable after close.
     */
    override fun close() = Unit
    override fun getCropRect(): Rect = cropRect
    override fun setCropRect(rect: Rect?) {
        cropRect = rect ?: Rect(0, 0, width, height)
    }
    override fun getFormat(): Int = format
    override fun getHeight(): Int = height
    override fun getWidth(): Int = width
    override fun getPlanes(): Array<ImageProxy.PlaneProxy> = planes
    override fun getImageInfo(): ImageInfo = info
    override fun getImage(): Image? = null

    private class Plane(private val bytes: ByteArray, private val rowStride: Int) : ImageProxy.PlaneProxy {
        override fun getRowStride(): Int = rowStride
        /**
         * The chroma planes are packed one byte per sample, so pixel stride is always 1 here,
         * while a device may report 2.
         */
        override fun getPixelStride(): Int = 1
        override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(bytes)
    }

    private class Info(private val rotation: Int, private val timestamp: Long) : ImageInfo {
        override fun getTagBundle(): TagBundle = TagBundle.emptyBundle()
        override fun getTimestamp(): Long = timestamp
        override fun getRotationDegrees(): Int = rotation
        override fun populateExifData(exifBuilder: ExifData.Builder) {
            exifBuilder.setOrientationDegrees(rotation)
        }
    }

    companion object {
        /** A YUV_420_888 preview frame of [image]. */
        fun yuvFrame(image: CameraImageFile, rotationDegrees: Int): FileImageProxy {
            val (y, u, v) = image.yuvPlanes
            return FileImageProxy(image.width, image.height, ImageFormat.YUV_420_888,
                arrayOf(Plane(y, image.width), Plane(u, image.width / 2), Plane(v, image.width / 2)), rotationDegrees)
        }

        /** A JPEG picture of [image]. */
        fun jpegPicture(image: CameraImageFile, rotationDegrees: Int): FileImageProxy {
            return FileImageProxy(image.width, image.height, ImageFormat.JPEG,
                arrayOf(Plane(image.jpeg, 0)), rotationDegrees)
        }
    }
}
