/*
 * Describes what a language-aware source must expose: vendor, special feature and purpose lists,
 * translation and description maps, and a Languages settings object. Languages is mapped by Gson
 * through SerializedName, and its defaults make absent fields fall back to empty collections and
 * DEFAULT_LANG. Because it is an open class with mutable properties rather than a data class, it
 * writes its own equals, hashCode and toString over all five properties so instances still compare
 * by value.
 */
package io.didomi.sdk

import com.google.gson.annotations.SerializedName as b_2

import io.didomi.sdk.models.InternalPurpose
import io.didomi.sdk.models.InternalVendor
import io.didomi.sdk.models.SpecialFeature

internal interface LanguagesSource {
    val vendors: List<InternalVendor>?
    val specialFeatures: List<SpecialFeature>?
    val purposes: List<InternalPurpose>
    val translations: Map<String, String?>?
    val descriptions: Map<String, String?>
    val languages: Languages

    open class Languages(
        // Available language tags
        @b_2("available")
        open var available: Set<String> = emptySet(),
        @b_2("default")
        open var defaultLanguage: String = DEFAULT_LANG,
        // Key: language code, value: default country code
        @b_2("defaultCountries")
        open var defaultCountries: Map<String, String> = emptyMap(),
        // Key: language code, value: supported scripts
        @b_2("supportedScripts")
        open var supportedScripts: Map<String, Set<String>> = emptyMap(),
        // Key: language tag, value: language tag to use instead
        @b_2("fallbackCodes")
        open var fallbackCodes: Map<String, String> = emptyMap(),
    ) {
        /**
         * Compares the five properties in declaration order and returns false at the first
         * mismatch; the `is` check accepts subclasses, so a subclass instance with equal fields is
         * equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Languages) return false

            if (available != other.available) return false
            if (defaultLanguage != other.defaultLanguage) return false
            if (defaultCountries != other.defaultCountries) return false
            if (supportedScripts != other.supportedScripts) return false
            if (fallbackCodes != other.fallbackCodes) return false

            return true
        }

        /**
         * Combines the five fields with multiplier 31, matching equals so equal objects hash
         * alike; since every property is a var, changing one after storing the object in a hash
         * set or map changes its hash.
         */
        override fun hashCode(): Int {
            var result = available.hashCode()
            result = 31 * result + defaultLanguage.hashCode()
            result = 31 * result + defaultCountries.hashCode()
            result = 31 * result + supportedScripts.hashCode()
            result = 31 * result + fallbackCodes.hashCode()
            return result
        }

        override fun toString(): String {
            return "Languages(available=$available, defaultLanguage=$defaultLanguage, defaultCountries=$defaultCountries, supportedScripts=$supportedScripts, fallbackCodes=$fallbackCodes)"
        }
    }

    companion object {
        /**
         * Used as the defaultLanguage value when none is supplied.
         */
        const val DEFAULT_LANG = "en"
    }
}
