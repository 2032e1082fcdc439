// Stand-in for the Ogury adapter's OguryThumbnailAdForGoogle (com.ogury.mobileads), which no registry
// serves: a thumbnail ad for a Google mediation, loaded at the given size (or the default one).
package com.ogury.mobileads

import android.content.Context
import com.ogury.ed.OguryThumbnailAd

open class OguryThumbnailAdForGoogle(context: Context, adUnitId: String, val width: Int?, val height: Int?) :
    OguryThumbnailAd(context, adUnitId, MediationConstants(context).MEDIATION) {

    fun load() = load(width ?: 180, height ?: 180)
}
