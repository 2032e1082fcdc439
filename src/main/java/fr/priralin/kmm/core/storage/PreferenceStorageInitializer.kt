/*
 * Startup initializer that opens a private preferences file named after the package with a
 * "_prefs" suffix and sets it on PreferenceStore.Holder, whose lateinit field stays unset until
 * this runs.
 */
package fr.priralin.kmm.core.storage

import android.content.Context
import androidx.startup.Initializer

class PreferenceStorageInitializer : Initializer<PreferenceStore.Holder> {
    override fun dependencies(): List<Class<out Initializer<*>?>?> = emptyList()

    override fun create(context: Context): PreferenceStore.Holder {
        val preferences = context.getSharedPreferences("${context.packageName}_prefs", Context.MODE_PRIVATE)
        PreferenceStore.Holder.preferences = preferences
        return PreferenceStore.Holder
    }

}
