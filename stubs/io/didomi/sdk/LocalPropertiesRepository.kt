// Stand-in for the consent SDK's io.didomi.sdk.LocalPropertiesRepository (not in the tree): the
// SDK's local build properties. The app ships none, so each is unset and callers use their defaults.
package io.didomi.sdk

internal class LocalPropertiesRepository {
    fun getSdkVersion(): String? = null
    fun getCacheKeySuffix(): String? = null
    fun getConfigVersion(): String? = null
    fun getRegulation(): String? = null
}
