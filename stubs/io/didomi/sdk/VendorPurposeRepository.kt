// Stand-in for the consent SDK's io.didomi.sdk.VendorPurposeRepository (not in the tree) and for
// its remote configuration, which can't be had: the purposes, vendors and notice texts come from
// the configuration shipped with the app (assets/didomi_config.json), in the form the SDK's config
// classes read (ConfigPurpose, InternalVendor).
package io.didomi.sdk

import android.content.Context
import com.google.gson.Gson
import io.didomi.sdk.models.InternalPurpose
import io.didomi.sdk.models.InternalVendor
import org.json.JSONObject

class VendorPurposeRepository(config: JSONObject) {

    private val gson = Gson()
    private val app = config.optJSONObject("app") ?: JSONObject()
    private val essentialPurposeIds: Set<String> =
        app.optJSONArray("essentialPurposes")?.let { a -> (0 until a.length()).map { a.getString(it) }.toSet() }.orEmpty()

    val purposes: List<InternalPurpose> = gson.fromJson(
        app.optJSONArray("customPurposes")?.toString() ?: "[]", Array<ConfigPurpose>::class.java
    ).map {
        InternalPurpose(
            id = it.id ?: "",
            iabId = it.iabId,
            name = it.name?.trim() ?: "",
            description = it.description?.trim() ?: "",
            isEssential = it.id in essentialPurposeIds,
        )
    }

    val vendors: List<InternalVendor> = gson.fromJson(
        app.optJSONObject("vendors")?.optJSONArray("custom")?.toString() ?: "[]", Array<InternalVendor>::class.java
    ).toList().onEach { vendor ->
        // Essential purposes take no choice: they move out of the vendor's consent purposes.
        vendor.essentialPurposeIds = vendor.purposeIds.filter { it in essentialPurposeIds }
        vendor.purposeIds = vendor.purposeIds - essentialPurposeIds
    }

    /** The notice's texts by key (title, notice, button labels). */
    val noticeTexts: Map<String, String> = config.optJSONObject("notice")?.optJSONObject("content")?.let { c ->
        c.keys().asSequence().associateWith { c.getString(it) }
    }.orEmpty()

    fun getPurpose(id: String): InternalPurpose? = purposes.firstOrNull { it.id == id }

    fun getVendor(id: String): InternalVendor? = vendors.firstOrNull { it.id == id }

    /** The purposes the user chooses on (the essential ones are not asked). */
    fun getRequiredPurposeIds(): Set<String> = purposes.filter { !it.isEssential }.map { it.id }.toSet()

    /** The vendors the user chooses on: those with consent or legitimate-interest purposes. */
    fun getRequiredVendors(): Set<InternalVendor> =
        vendors.filter { it.purposeIds.isNotEmpty() || it.legIntPurposeIds.isNotEmpty() }.toSet()

    companion object {
        const val CONFIG_FILE = "didomi_config.json"

        fun load(context: Context): VendorPurposeRepository = VendorPurposeRepository(
            JSONObject(context.assets.open(CONFIG_FILE).bufferedReader().use { it.readText() })
        )
    }
}
