// Stand-in for the consent SDK's io.didomi.sdk.ConfigurationRepository (not in the tree): its callers
// hand the same object to ConfigManager's users (ComponentProvider passes it to NoticeDisplayHandler),
// so it is the tree's ConfigManager, read here in the property form most callers use.
package io.didomi.sdk

internal typealias ConfigurationRepository = ConfigManager

internal val ConfigManager.appConfig: AppConfiguration get() = getAppConfig()

internal val ConfigManager.sdkConfig: LanguagesSource get() = getSdkConfig()

internal val ConfigManager.iabConfig: VendorConfiguration get() = getIabConfig()

internal val ConfigManager.regulation: Regulation get() = getRegulation()
