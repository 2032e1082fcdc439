/*
 * Reads the device advertising identifier through the Huawei identifier client and returns it with
 * its limit-tracking flag, tagged "huawei". Any failure gives null. A missing class only goes to
 * the local log, while other errors also go to the remote logger when an instance exists.
 */
package ads.huawei

import adservices.AdvertisingIdInfo
import android.content.Context
import com.huawei.hms.ads.identifier.AdvertisingIdClient
import tv.melsadex.sdk.utils.logger.MelsadexLog
import tv.melsadex.sdk.utils.sumologger.SumoLogger

class AdvertisingIdFetcher(private val context: Context) {
    suspend fun loadAdServicesInfos(): AdvertisingIdInfo? = try {
        val adId = AdvertisingIdClient.getAdvertisingIdInfo(context)
        val id = adId.id
        val limitTracking = adId.isLimitAdTrackingEnabled
        AdvertisingIdInfo("huawei", id, limitTracking)
    } catch (e: Throwable) {
        when (e) {
            is NoClassDefFoundError, is ClassNotFoundException -> {
                MelsadexLog.e("PlayServicesManager", "Huawei Services are not available, did you forget to add it to your dependencies?", e)
            }
            else -> {
                MelsadexLog.e("PlayServicesManager", "Exception while getting Huawei AdvertisingId", e)
                SumoLogger.latestInstance?.error("PlayServicesManager", "Exception while getting Huawei AdvertisingId", e)
            }
        }
        // Callers get the same null for both kinds of failure.
        null
    }
}
