// Stand-in for the Melsadex ad SDK's crash reporter set-up (crashreport.CrashReportingSetup, not in the
// tree): keeps, per format and placement, whether crash reporting is on and the collector it reports
// to; no crash is collected or sent.
package crashreport

import adlisteners.AdType
import android.content.Context
import tv.melsadex.sdk.utils.remoteConfig.model.Collector

internal object CrashReportingSetup {
    class Setting(val collector: Collector?, val enabled: Boolean)

    val settings = mutableMapOf<Pair<AdType, Int>, Setting>()

    fun configure(context: Context, collector: Collector?, format: AdType, pid: Int, enabled: Boolean) {
        settings[format to pid] = Setting(collector, enabled)
    }
}
