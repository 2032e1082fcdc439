/*
 * Parcelable vendor entry with id, label and IAB flag; @Parcelize generates its parceling code.
 */
package io.didomi.sdk

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
internal data class PurposeVendorDisplay(val id: Long, val label: String, val isIab: Boolean) :
    Parcelable
