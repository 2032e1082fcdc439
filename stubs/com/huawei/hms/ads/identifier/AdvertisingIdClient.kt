// Stand-in for Huawei Mobile Services' AdvertisingIdClient (com.huawei.hms.ads.identifier), which no
// registry serves: the device's advertising id (OAID). This host has no such id: it answers the
// all-zero id with ad tracking limited.
package com.huawei.hms.ads.identifier

import android.content.Context

object AdvertisingIdClient {
    class Info(val id: String, val isLimitAdTrackingEnabled: Boolean)

    @JvmStatic
    fun getAdvertisingIdInfo(context: Context): Info = Info("00000000-0000-0000-0000-000000000000", true)
}
