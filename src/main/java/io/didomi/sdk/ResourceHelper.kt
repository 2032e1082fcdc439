/*
 * Wraps an Android Context to read colors, fonts, screen size, density and prefixed localized
 * strings. It holds a Resources object built for one locale, together with the language tag of
 * that locale. The constructor builds both from a null language, and getLocalizedString rebuilds
 * them when a different language is asked for.
 */
package io.didomi.sdk

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import java.util.Locale

internal open class ResourceHelper(private val context: Context) {
    /**
     * updateLocale sets this in init before any method can read it.
     */
    private lateinit var resources: Resources
    private var language: String? = null

    init {
        updateLocale(null)
    }

    open fun getColor(resourceId: Int): Int {
        return ContextCompat.getColor(context, resourceId)
    }

    /**
     * True for large or extra-large screen layouts.
     */
    open fun isTablet(): Boolean {
        return (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE || (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE
    }

    open fun loadTypeface(resourceName: String): Typeface? {
        // Search for the resource in font folder
        val fontId: Int = context.getResourceId(resourceName, "font")
        // Only a positive id counts as found.
        return if (fontId > 0) {
            ResourcesCompat.getFont(context, fontId)
        } else null
    }

    open fun getDensity(): Float {
        return resources.displayMetrics.density
    }

    private fun updateLocale(language: String?) {
        val configuration = Configuration(context.resources.configuration)
        val locale: Locale = LanguageMatcher.parseLocale(language)
        configuration.setLocale(locale)
        // A configuration context gives localized resources without changing the app's own
        // context.
        resources = context.createConfigurationContext(configuration).resources
        this.language = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.getLocales()[0].toLanguageTag()
        } else {
            configuration.locale.toLanguageTag()
        }
    }

    open fun getLocalizedString(resourceName: String, language: String?): String? {
        // A new language replaces the cached resources, so later getDensity and isTablet calls
        // read them as well.
        if (!LanguageMatcher.localesMatch(language, this.language)) {
            updateLocale(language)
        }
        // For example, "title" is looked up as didomi_title.
        val stringName = String.format("didomi_%s", resourceName)
        val stringId: Int = context.getResourceId(stringName, "string")
        return if (stringId > 0) {
            resources.getString(stringId)
        } else null
    }

    companion object
}
