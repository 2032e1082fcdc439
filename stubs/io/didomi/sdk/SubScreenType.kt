// Stand-in for the consent SDK's io.didomi.sdk.SubScreenType (not in the tree): the preferences
// sub screen to open (passed in an intent's extras, as enums are Serializable). Its callers name
// only the vendors list.
package io.didomi.sdk

internal enum class SubScreenType { Vendors }
