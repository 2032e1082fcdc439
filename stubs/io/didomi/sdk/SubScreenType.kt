// Stand-in for the consent SDK's io.didomi.sdk.SubScreenType (not in the tree): the preferences
// sub screen to open (passed in an intent's extras, as enums are Serializable): the vendors list,
// else the purposes.
package io.didomi.sdk

internal enum class SubScreenType { Purposes, Vendors }
