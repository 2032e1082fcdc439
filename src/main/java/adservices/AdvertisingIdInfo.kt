package adservices

/**
 * A device advertising id as one provider (e.g. "huawei") gives it, with its limit-tracking flag.
 */
data class AdvertisingIdInfo(val provider: String, val id: String?, val limitTracking: Boolean)
