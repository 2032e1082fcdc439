/*
 * Carries a product's terms between Android components as a Parcel holding a single nullable
 * string.
 */
package io.fenteno.models

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

/**
 * A product's Android conditions: the terms shown with it.
 */
@Serializable
data class PLYConditions(
    val terms: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * createFromParcel reads back only this one string, so the two sides must stay in step when a
     * field is added.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(terms)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PLYConditions> = object : Parcelable.Creator<PLYConditions> {
            override fun createFromParcel(parcel: Parcel) = PLYConditions(parcel.readString())
            override fun newArray(size: Int): Array<PLYConditions?> = arrayOfNulls(size)
        }
    }
}
