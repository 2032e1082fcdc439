/*
 * Contract for an ad source: check availability, then ask it for an ad of a type, getting null
 * when it has none.
 */
package app.advertising

interface AdProvider {
    fun isAvailable(): Boolean
    fun provideAd(adType: Ad.AdType): Ad?
}
