/*
 * Holds a validated pair of zoom ratios that can travel through a Parcel or Java serialization;
 * the init check runs however the object is built, including when CREATOR reads it back.
 */
package app.camera

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class ZoomRange(val minZoomRatio: Float = 0.5f,
                     val maxZoomRatio: Float = 100f) : Parcelable,
    Serializable {
  init {
    // Both ends must lie in 0.5..100 with min not above max: (1f, 1f) passes, (2f, 1f) and (0.4f,
    // 1f) throw.
    if (minZoomRatio > maxZoomRatio || minZoomRatio !in 0.5f..100f || maxZoomRatio !in 0.5f..100f) {
      throw IllegalArgumentException("minZoomFactor must be in the range from 0.5f to 100f")
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<ZoomRange> = ZoomRangeCreator()
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    // Written min then max; createFromParcel reads them in that order, since Kotlin evaluates
    // arguments left to right.
    writeFloat(minZoomRatio)
    writeFloat(maxZoomRatio)
  }

  class ZoomRangeCreator : Parcelable.Creator<ZoomRange> {
    override fun createFromParcel(parcel: Parcel) = ZoomRange(parcel.readFloat(),
        parcel.readFloat())

    override fun newArray(size: Int): Array<ZoomRange?> {
      return arrayOfNulls(size)
    }
  }
}
