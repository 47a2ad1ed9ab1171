/*
 * Carries a result's string id and its Class through a Parcel. writeToParcel writes the id and
 * then the class as a Serializable, and CREATOR reads them back in that same order.
 */
package io.gallero.sdk.ui.result

import android.os.Parcel
import android.os.Parcelable

data class ResultWrapper<T>(val resultId: String, val clazz: Class<T>) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(resultId)
        out.writeSerializable(clazz)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ResultWrapper<*>> = object : Parcelable.Creator<ResultWrapper<*>> {

            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): ResultWrapper<*> {
                // The !! throws if the parcel held a null here, but writeToParcel always writes
                // the non-null resultId.
                val resultId = parcel.readString()!!
                // The type argument is not stored in the parcel, so the class is cast to
                // Class<Any> and the wrapper comes back as ResultWrapper<*>.
                val clazz = parcel.readSerializable() as Class<Any>
                return ResultWrapper(resultId, clazz)
            }

            override fun newArray(size: Int): Array<out ResultWrapper<*>?> {
                return arrayOfNulls(size)
            }

        }
    }
}
