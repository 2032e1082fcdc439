/*
 * Describes the JSON body of one crash report as four nested sections: device, application,
 * session and crash. Every class here carries @JsonClass(generateAdapter = true), so Moshi's code
 * generator builds a JsonAdapter for each one. The outer report adapter hands each section to the
 * adapter of its nested type.
 */
package tv.melsadex.sdk.utils.reporter.core.data.crash

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MelsadexCrashReport(
    val device: Device,
    val application: Application,
    val session: Session,
    val crash: Crash
) {

    /**
     * Static facts about the device: totalDiskSpace and totalMemorySpace are the capacities that
     * availableDiskSpace and availableMemorySpace in Crash are measured against.
     */
    @JsonClass(generateAdapter = true)
    data class Device(
        val locale: String,
        val os: OS,
        val totalDiskSpace: Long,
        val model: String,
        val brand: String,
        val screenSize: ScreenSize,
        val totalMemorySpace: Long
    ) {

        @JsonClass(generateAdapter = true)
        data class OS(
            val name: String,
            val version: String
        )
    }

    @JsonClass(generateAdapter = true)
    class Application(
        val name: String,
        val version: String,
        val bundle: String
    )

    /**
     * Per-run values attached to each report, alongside the SDK version and the placement format
     * in use when the crash happened.
     */
    @JsonClass(generateAdapter = true)
    data class Session(
        val adInstanceCounter: Int,
        val pid: Int,
        val availableBatteryLevel: Int,
        val handlerInitTimeStamp: Long,
        val sdkVersion: String,
        val sampling: Double,
        val handlerCounter: Int,
        val instanceLoggerId: String,
        val placementFormat: String
    )

    /**
     * Holds the state captured at the moment of the crash; callStack is nullable, so a report can
     * be built without a stack trace.
     */
    @JsonClass(generateAdapter = true)
    data class Crash(
        val exception: CrashException,
        val callStack: Array<String>?,
        val crashTimeStamp: Long,
        val deviceOrientation: Int,
        val isBackground: Boolean,
        val availableMemorySpace: Long,
        val availableDiskSpace: Long
    ) {
        /**
         * reason is the only nullable field here, so an exception without a message can still be
         * represented.
         */
        @JsonClass(generateAdapter = true)
        data class CrashException(
            val reason: String?,
            val name: String,
            val fileName: String,
            val method: String,
            val line: Int
        )
    }
}
