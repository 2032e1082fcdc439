/*
 * Consent item for a special purpose, read by Gson and made Parcelable like a special feature.
 */
package io.didomi.sdk.models

import android.os.Parcelable
import androidx.annotation.Keep
import io.didomi.sdk.ConsentItem
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName as b_2

/**
 * Unlike SpecialFeature, iabId also defaults to null, so only id is required.
 */
@Keep
@Parcelize
data class SpecialPurpose(
    @b_2("id") override val id: String,
    @b_2("iabId") override val iabId: String? = null,
    @b_2("name") override var name: String = "",
    @b_2("description") override var description: String = "",
    @b_2("descriptionLegal") override var descriptionLegal: String? = null,
    @b_2("illustrations") override var illustrations: List<String>? = null
) : ConsentItem, Parcelable
