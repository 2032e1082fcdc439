/*
 * Holds a product decoded by kotlinx.serialization from JSON using the vendor_id, public_id and
 * android keys, and lets it be flattened to a map or sent through an Android Parcel. writeToParcel
 * and Creator.createFromParcel must stay in the same field order: four strings, a 0/1 flag before
 * the optional icon, a count before the plans, and a 0/1 flag before the conditions.
 */
package io.fenteno.models

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PLYProduct(
    val id: String,
    @SerialName(value="vendor_id")
    val vendorId: String,
    @SerialName(value="public_id")
    val publicId: String? = null,
    val name: String? = null,
    val icon: PLYImage? = null,
    val plans: List<PLYPlan> = emptyList(),
    @SerialName(value="android")
    val conditions: PLYConditions? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    fun toMap(): Map<String, Any?> {
        val map = HashMap<String, Any?>()
        map["id"] = id
        map["name"] = name
        map["vendorId"] = vendorId
        map["publicId"] = publicId
        // Only the conditions' terms go into the map, and the value is null when conditions are
        // absent.
        map["conditions"] = conditions?.terms
        // Each plan is flattened through its own toMap, so this entry is a list of nested maps.
        map["plans"] = plans.map { it.toMap() }

        return map
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(vendorId)
        dest.writeString(publicId)
        dest.writeString(name)
        // The 0/1 marker tells the reader whether icon data follows.
        if (icon == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            icon.writeToParcel(dest, flags)
        }
        // The count comes first so the reader knows how many plans to read; two plans write 2,
        // then two plan records.
        dest.writeInt(plans.size)
        plans.forEach {
            it.writeToParcel(dest, flags)
        }
        if (conditions == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            conditions.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PLYProduct> = Creator()
    }

    class Creator : Parcelable.Creator<PLYProduct> {
        override fun createFromParcel(parcel: Parcel): PLYProduct {
            // writeToParcel always writes non-null id and vendorId, so these !! assertions hold
            // for parcels it produced.
            val id = parcel.readString()!!
            val vendorId = parcel.readString()!!
            val publicId = parcel.readString()
            val name = parcel.readString()
            val iconExists = parcel.readInt()
            val icon = if (iconExists == 0) null else PLYImage.CREATOR.createFromParcel(parcel)
            val plansSize = parcel.readInt()
            val plans: MutableList<PLYPlan> = ArrayList(plansSize)
            for (i in 0 until plansSize) {
                plans.add(parcelableCreator<PLYPlan>().createFromParcel(parcel))
            }
            val conditionsNotNull = parcel.readInt()
            // Any nonzero flag means a conditions record follows, matching the 1 written by
            // writeToParcel.
            val conditions = if (conditionsNotNull == 0) null else PLYConditions.CREATOR.createFromParcel(parcel)
            return PLYProduct(id, vendorId, publicId, name, icon, plans, conditions)
        }

        override fun newArray(size: Int): Array<PLYProduct?> {
            return arrayOfNulls(size)
        }
    }
}
