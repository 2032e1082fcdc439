/*
 * Chainable setters for request settings; each call returns a builder, which Builder narrows to
 * itself.
 */
package tv.melsadex.sdk

interface AdRequestSettingsBuilder {

   fun pageSlotUrl(url: String): AdRequestSettingsBuilder

   fun addExtra(key: String, value: String): AdRequestSettingsBuilder

   fun enableValidationMode(): AdRequestSettingsBuilder

   fun setMediationListenerKey(key: Int): AdRequestSettingsBuilder

}
