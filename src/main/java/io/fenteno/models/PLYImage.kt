/*
 * Carries a product's icon URL between Android components as a Parcel holding a single nullable
 * string.
 */
package io.fenteno.models

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

/**
 * A product's icon: the URL of its image.
 */
@Serializable
data class PLYImage(
    val url: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PLYImage> = object : Parcelable.Creator<PLYImage> {
            // readString gives back null where a null url was written, so a missing URL stays
            // missing.
            override fun createFromParcel(parcel: Parcel) = PLYImage(parcel.readString())
            override fun newArray(size: Int): Array<PLYImage?> = arrayOfNulls(size)
        }
    }
}
