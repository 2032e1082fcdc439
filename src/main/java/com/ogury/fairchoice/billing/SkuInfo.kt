/*
 * Pairs a billing status string with SkuDetails that may be null.
 */
package com.ogury.fairchoice.billing

import com.android.billingclient.api.SkuDetails

internal class SkuInfo(val billingStatus: String, val skuDetails: SkuDetails?)
