package com.ogury.mobileads

import android.content.Context

/**
 * Use this class to create GAM programmatically
 *
 * @param context Activity where your Ad is displayed
 * @param adUnitId String which contains your Ogury AdUnit ID
 */
class OguryThumbnailAdForGam(context: Context, adUnitId: String, width: Int?, height: Int?) :
    OguryThumbnailAdForGoogle(context, adUnitId, width, height) {

    /**
     * With no size given, width and height are passed as null.
     */
    constructor(context: Context, adUnitId: String) : this(context, adUnitId, null, null)
}
