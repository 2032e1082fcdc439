/*
 * Holds one subscription record that is decoded from snake_case JSON with kotlinx.serialization,
 * moved between Android components through a hand-written Parcelable, and exported as a map.
 * Product and plan lookups are suspending calls that search Fenteno.allProducts() by planId.
 * writeToParcel and Creator.createFromParcel must handle the fields in exactly the same order.
 * Nullable enums, the nullable Boolean and the nested plan are each preceded by an int presence
 * flag.
 */
package io.fenteno.models

import kotlinx.parcelize.parcelableCreator
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.format.DateFormat
import io.fenteno.ext.LogLevel
import io.fenteno.ext.PLYEnvironment
import io.fenteno.ext.PLYLogger
import io.fenteno.ext.PLYOfferType
import io.fenteno.ext.PLYSubscriptionStatus
import io.fenteno.ext.Fenteno
import io.fenteno.ext.StoreType
import io.fenteno.views.fentenoDateFormat
import java.util.Date
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * When these keys are missing from the JSON, offerType falls back to NONE, and revenue and the
 * three duration counts fall back to zero; every other field falls back to null.
 */
@Serializable
data class PLYSubscription(
    val id: String? = null,
    @SerialName("store_type")
    val storeType: StoreType? = null,
    @SerialName("purchase_token")
    val purchaseToken: String? = null,
    @SerialName("plan_id")
    val planId: String? = null,
    @SerialName("cancelled_at")
    val cancelledAt: String? = null,
    @SerialName("next_renewal_at")
    val nextRenewalAt: String? = null,
    @SerialName("original_purchased_at")
    val originalPurchasedAt: String? = null,
    @SerialName("purchased_at")
    val purchasedAt: String? = null,
    @SerialName("offer_type")
    val offerType: PLYOfferType? = PLYOfferType.NONE,
    val environment: PLYEnvironment? = null,
    @SerialName("store_country")
    val storeCountry: String? = null,
    @SerialName("is_family_shared")
    val isFamilyShared: Boolean? = null,
    @SerialName("content_id")
    val contentId: String? = null,
    @SerialName("offer_identifier")
    val offerIdentifier: String? = null,
    @SerialName("subscription_status")
    val subscriptionStatus: PLYSubscriptionStatus? = null,
    @SerialName("cumulated_revenues_in_usd")
    val cumulatedRevenuesInUSD: Double = 0.0,
    @SerialName("subscription_duration_in_days")
    val subscriptionDurationInDays: Int = 0,
    @SerialName("subscription_duration_in_weeks")
    val subscriptionDurationInWeeks: Int = 0,
    @SerialName("subscription_duration_in_months")
    val subscriptionDurationInMonths: Int = 0,
    // Not part of the serialized form; only carried through parcels
    @Transient
    val plan: PLYPlan? = null
) : Parcelable {

    // Returns the first product with any plan whose id equals planId, or null when no product has
    // such a plan.
    suspend fun getProduct(): PLYProduct? {
        val products = Fenteno.allProducts()
        return products.firstOrNull { product -> product.plans.any { it.id == planId } }
    }
    // Runs the product lookup again and picks the matching plan from it; it does not read the
    // transient plan field.
    suspend fun getPlan(): PLYPlan? {
        return getProduct()?.plans?.firstOrNull { it.id == planId }
    }

    // Any Throwable from parsing nextRenewalAt, such as malformed text, is logged at DEBUG and
    // turned into a null result instead of propagating.
    fun getRenewalDate(): Date? {
        return try {
            fentenoDateFormat().parse(nextRenewalAt)
        } catch (e: Throwable) {
            PLYLogger.internalLog("Unable to get renewal date", e, LogLevel.DEBUG)
            null
        }
    }

    // Formats with the device's locale-dependent medium date format, and returns an empty string
    // when no renewal date can be parsed.
    fun getFormattedRenewalDate(context: Context): String {
        return getRenewalDate()?.let { renewalDate ->
            DateFormat.getMediumDateFormat(context).format(renewalDate)
        } ?: ""
    }

    // Key names mix camelCase and snake_case and do not always match the properties: storeType
    // becomes subscriptionSource, and nextRenewalAt becomes nextRenewalDate. planId is not
    // exported, and enums are exported by their name.
    fun toMap(): Map<String, Any?> {
        val map = hashMapOf<String, Any?>(
            "id" to id,
            "purchaseToken" to purchaseToken,
            "subscriptionSource" to storeType?.name,
            "nextRenewalDate" to nextRenewalAt,
            "cancelledDate" to cancelledAt,
            "original_purchased_at" to originalPurchasedAt,
            "purchased_at" to purchasedAt,
            "offer_type" to offerType?.name,
            "environment" to environment?.name,
            "store_country" to storeCountry,
            "is_family_shared" to isFamilyShared,
            "content_id" to contentId,
            "offer_identifier" to offerIdentifier,
            "subscription_status" to subscriptionStatus?.name,
            "cumulated_revenues_in_usd" to cumulatedRevenuesInUSD,
            "subscription_duration_in_days" to subscriptionDurationInDays,
            "subscription_duration_in_weeks" to subscriptionDurationInWeeks,
            "subscription_duration_in_months" to subscriptionDurationInMonths,
        )

        // The plan key appears only when a plan is present, holding the plan's own map; otherwise
        // the key is absent.
        plan?.let { map["plan"] = it.toMap() }

        return map
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, because the Android Parcelable machinery
         * looks up a field with that name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PLYSubscription> = Creator()
    }

    class Creator : Parcelable.Creator<PLYSubscription> {
        /**
         * Reads values back in the order writeToParcel writes them. A presence flag of 0 yields
         * null, and otherwise the next string goes through valueOf, which throws if the enum no
         * longer has that name.
         */
        override fun createFromParcel(parcel: Parcel): PLYSubscription {
            return PLYSubscription(
                id = parcel.readString(),
                storeType = if (parcel.readInt() == 0) null else StoreType.valueOf(parcel.readString()!!),
                purchaseToken = parcel.readString(),
                planId = parcel.readString(),
                cancelledAt = parcel.readString(),
                nextRenewalAt = parcel.readString(),
                originalPurchasedAt = parcel.readString(),
                purchasedAt = parcel.readString(),
                offerType = if (parcel.readInt() == 0) null else PLYOfferType.valueOf(parcel.readString()!!),
                environment = if (parcel.readInt() == 0) null else PLYEnvironment.valueOf(parcel.readString()!!),
                storeCountry = parcel.readString(),
                isFamilyShared = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                contentId = parcel.readString(),
                offerIdentifier = parcel.readString(),
                subscriptionStatus = if (parcel.readInt() == 0) null else PLYSubscriptionStatus.valueOf(parcel.readString()!!),
                cumulatedRevenuesInUSD = parcel.readDouble(),
                subscriptionDurationInDays = parcel.readInt(),
                subscriptionDurationInWeeks = parcel.readInt(),
                subscriptionDurationInMonths = parcel.readInt(),
                plan = if (parcel.readInt() != 0) parcelableCreator<PLYPlan>().createFromParcel(parcel) else null
            )
        }

        /**
         * Only allocates the array; Android fills the slots itself.
         */
        override fun newArray(size: Int): Array<PLYSubscription?> {
            return arrayOfNulls(size)
        }
    }

    // Zero means the parcel carries no special objects such as file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Adding, removing or reordering a write here without the matching change in
    // Creator.createFromParcel shifts every later read.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        // Writes a presence flag of 0 for a missing value, or 1 followed by the enum name.
        if(storeType == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeString(storeType.name)
        }
        dest.writeString(purchaseToken)
        dest.writeString(planId)
        dest.writeString(cancelledAt)
        dest.writeString(nextRenewalAt)
        dest.writeString(originalPurchasedAt)
        dest.writeString(purchasedAt)
        if(offerType == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeString(offerType.name)
        }
        if(environment == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeString(environment.name)
        }
        dest.writeString(storeCountry)
        // The nullable Boolean takes two ints: true writes 1,1, false writes 1,0, and null writes
        // a single 0.
        if(isFamilyShared == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(if (isFamilyShared) 1 else 0)
        }
        dest.writeString(contentId)
        dest.writeString(offerIdentifier)
        if(subscriptionStatus == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeString(subscriptionStatus.name)
        }
        dest.writeDouble(cumulatedRevenuesInUSD)
        dest.writeInt(subscriptionDurationInDays)
        dest.writeInt(subscriptionDurationInWeeks)
        dest.writeInt(subscriptionDurationInMonths)
        // The plan is written inline through its own writeToParcel, with no class name. For that
        // reason the read side calls PLYPlan's creator directly instead of a generic
        // readParcelable.
        if(plan == null) dest.writeInt(0) else {
            dest.writeInt(1)
            plan.writeToParcel(dest, flags)
        }
    }
}
