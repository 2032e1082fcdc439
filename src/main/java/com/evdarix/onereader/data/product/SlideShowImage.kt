/*
 * Holds one slideshow image's caption, optional size and URL, and makes it Parcelable; the Parcel
 * constructor and writeToParcel must keep the same field order.
 */
package com.evdarix.onereader.data.product

import android.os.Parcel
import android.os.Parcelable

data class SlideShowImage(var caption: String?,
                          val width: Float?,
                          val height: Float?,
                          var url: String?) : Parcelable {

    /**
     * Reads fields in the order they were written; as? keeps width and height null when null was
     * written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(caption)
        parcel.writeValue(width)
        parcel.writeValue(height)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this creator through the static CREATOR field when it rebuilds instances from
     * a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<SlideShowImage> {
        override fun createFromParcel(parcel: Parcel): SlideShowImage {
            return SlideShowImage(parcel)
        }

        override fun newArray(size: Int): Array<SlideShowImage?> {
            return arrayOfNulls(size)
        }
    }
}
