// Stand-in for the consent SDK's io.didomi.sdk.models.DataCategory (not in the tree): a category of
// data a vendor declares (id, name, description), as the vendor list gives it.
package io.didomi.sdk.models

data class DataCategory(val id: String, var name: String, var description: String)
