/*
 * Enumerates regulations, each carrying a lowercase value, a mixed flag, and two key strings for
 * its token and its DCS. GDPR, CCPA and NONE set mixed to false, and every other entry sets it to
 * true. The companion lookup turns a string into an entry without regard to case, and returns null
 * for unknown input.
 */
package io.didomi.sdk

import androidx.annotation.Keep
import java.util.Locale

@Keep
enum class Regulation(
    val value: String,
    val mixed: Boolean,
    val tokenKey: String,
    val dcsKey: String,
) {
    GDPR("gdpr", false, "Didomi_Token", "Didomi_DCS_GDPR"),
    CCPA("ccpa", false, "Didomi_Token_CCPA", "Didomi_DCS_CCPA"),
    CPA("cpa", true, "Didomi_Token_CPA", "Didomi_DCS_CPA"),
    CPRA("cpra", true, "Didomi_Token_CPRA", "Didomi_DCS_CPRA"),
    CTDPA("ctdpa", true, "Didomi_Token_CTDPA", "Didomi_DCS_CTDPA"),
    DPDPA("dpdpa", true, "Didomi_Token_DPDPA", "Didomi_DCS_DPDPA"),
    FDBR("fdbr", true, "Didomi_Token_FDBR", "Didomi_DCS_FDBR"),
    ICDPA("icdpa", true, "Didomi_Token_ICDPA", "Didomi_DCS_ICDPA"),
    INCDPA("incdpa", true, "Didomi_Token_INCDPA", "Didomi_DCS_INCDPA"),
    KCDPA("kcdpa", true, "Didomi_Token_KCDPA", "Didomi_DCS_KCDPA"),
    MCDPA("mcdpa", true, "Didomi_Token_MCDPA", "Didomi_DCS_MCDPA"),
    MNCDPA("mncdpa", true, "Didomi_Token_MNCDPA", "Didomi_DCS_MNCDPA"),
    MODPA("modpa", true, "Didomi_Token_MODPA", "Didomi_DCS_MODPA"),
    NDPA("ndpa", true, "Didomi_Token_NDPA", "Didomi_DCS_NDPA"),
    NHPA("nhpa", true, "Didomi_Token_NHPA", "Didomi_DCS_NHPA"),
    NJDPA("njdpa", true, "Didomi_Token_NJDPA", "Didomi_DCS_NJDPA"),
    OCPA("ocpa", true, "Didomi_Token_OCPA", "Didomi_DCS_OCPA"),
    RIDTPPA("ridtppa", true, "Didomi_Token_RIDTPPA", "Didomi_DCS_RIDTPPA"),
    TDPSA("tdpsa", true, "Didomi_Token_TDPSA", "Didomi_DCS_TDPSA"),
    TIPA("tipa", true, "Didomi_Token_TIPA", "Didomi_DCS_TIPA"),
    UCPA("ucpa", true, "Didomi_Token_UCPA", "Didomi_DCS_UCPA"),
    VCDPA("vcdpa", true, "Didomi_Token_VCDPA", "Didomi_DCS_VCDPA"),

    /**
     * NONE is a real entry with its own keys, so a lookup of "none" returns NONE rather than null.
     */
    NONE("none", false, "Didomi_Token_NONE", "Didomi_DCS_NONE");

    companion object {

        // Finds the regulation whose value matches, ignoring case
        fun a(value: String): Regulation? {
            val lowerCaseValue = value.lowercase(Locale.ENGLISH)
            // Every value is distinct, so at most one branch can match. Input is not trimmed, so "
            // gdpr" yields null. A new enum entry also needs its own branch here, or its value
            // resolves to null.
            return when {
                lowerCaseValue == CCPA.value -> CCPA
                lowerCaseValue == CPA.value -> CPA
                lowerCaseValue == CPRA.value -> CPRA
                lowerCaseValue == CTDPA.value -> CTDPA
                lowerCaseValue == DPDPA.value -> DPDPA
                lowerCaseValue == FDBR.value -> FDBR
                lowerCaseValue == GDPR.value -> GDPR
                lowerCaseValue == ICDPA.value -> ICDPA
                lowerCaseValue == INCDPA.value -> INCDPA
                lowerCaseValue == KCDPA.value -> KCDPA
                lowerCaseValue == MCDPA.value -> MCDPA
                lowerCaseValue == MNCDPA.value -> MNCDPA
                lowerCaseValue == MODPA.value -> MODPA
                lowerCaseValue == NDPA.value -> NDPA
                lowerCaseValue == NJDPA.value -> NJDPA
                lowerCaseValue == NHPA.value -> NHPA
                lowerCaseValue == NONE.value -> NONE
                lowerCaseValue == OCPA.value -> OCPA
                lowerCaseValue == RIDTPPA.value -> RIDTPPA
                lowerCaseValue == TDPSA.value -> TDPSA
                lowerCaseValue == TIPA.value -> TIPA
                lowerCaseValue == UCPA.value -> UCPA
                lowerCaseValue == VCDPA.value -> VCDPA
                else -> null
            }
        }
    }
}
