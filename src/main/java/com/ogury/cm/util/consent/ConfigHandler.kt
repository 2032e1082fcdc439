/*
 * Keeps the consent SDK's process-wide state in mutable singleton fields: the parsed SDK config,
 * cache expiry, token, display format, active frameworks, app identifiers, and the helper objects
 * that read and write consent. Assigning a new framework list first compares it with the current
 * list, and clears response-derived values if a previously active framework is missing. reset
 * clears those values, empties the frameworks and identifiers, and recreates the helpers.
 * resetValues clears only the response-derived values. setup picks the TCF version and recreates
 * the consent result and helpers, and leaves every other field as it was.
 */
package com.ogury.cm.util.consent

import com.ogury.cm.util.models.ConsentResult
import com.ogury.cm.util.models.SdkConfig
import com.ogury.cm.util.models.ccpaf.ConsentResultCcpafV1
import com.ogury.cm.util.models.tcf.ConsentResultTcfV2
import com.ogury.cm.util.outsideShare.OutsideShare
import com.ogury.cm.util.parser.ConsentConfigParser
import com.ogury.cm.util.parser.ResponseStatus
import com.ogury.cm.util.sharedPrefs.SharedPrefsHandler
import java.util.Date

object ConfigHandler {

    const val CCPAF_FRAMEWORK = "CCPAF"
    const val TCF_FRAMEWORK = "TCF"

    var tcfVersion: Int = 2
    var ccpafVersion: Int = 1

    var consentResult: ConsentResult = ConsentResult()

    var outsideShare = OutsideShare()
    var sharedPrefsHandler = SharedPrefsHandler()
    var consentConfigParser = ConsentConfigParser()
    var sdkConfig: SdkConfig = SdkConfig()
    var waitUntil: Date = Date()
    var responseStatus: ResponseStatus = ResponseStatus(true)
    var globalConfig: String = ""
    var token: String = ""
    var showFormat: String = ""
    /**
     * The check runs against the old list before the assignment. For example, going from [TCF,
     * CCPAF] to [TCF] drops CCPAF and resets values, while only adding a framework never resets.
     */
    var frameworks: Array<String> = arrayOf()
        set(value) {
            if (isAnyFrameworkDeactivated(value)) {
                resetValues()
            }
            field = value
        }
    var bundleId: String = ""
    var aaid: String = ""

    private fun getDefaultConsentResult(): ConsentResult {
        val tcfResult = if (tcfVersion == 2) ConsentResultTcfV2() else ConsentResultTcfV2()
        return ConsentResult(tcfResult, ConsentResultCcpafV1())
    }

    /**
     * True when any stored framework is absent from the given list, so an empty stored list always
     * yields false.
     */
    internal fun isAnyFrameworkDeactivated(frameworksInResponse: Array<String>): Boolean =
        frameworks.any { currentFramework -> currentFramework !in frameworksInResponse }

    fun isFrameworkActive(frameworkToCheck: String): Boolean = frameworkToCheck in frameworks

    fun isResponseStatusOk(): Boolean = responseStatus.status

    fun reset(
        consentResult: ConsentResult = getDefaultConsentResult()
    ) {
        resetValues(consentResult)
        frameworks = arrayOf()
        bundleId = ""
        aaid = ""
        consentConfigParser = ConsentConfigParser()
        sharedPrefsHandler = SharedPrefsHandler()
        outsideShare = OutsideShare()

    }

    fun resetInTests(
        consentResult: ConsentResult = ConsentResult()
    ) = reset(consentResult)

    fun resetResponseStatus() {
        responseStatus = ResponseStatus(true)
    }

    fun resetValues(
        consentResult: ConsentResult = getDefaultConsentResult()
    ) {
        resetResponseStatus()
        sdkConfig = SdkConfig()
        waitUntil = Date()
        globalConfig = ""
        token = ""
        showFormat = ""
        this.consentResult = consentResult
    }

    fun setCacheFor(cacheForDate: Long) {
        // Changes the existing Date in place rather than replacing it, so any holder of the same
        // waitUntil object sees the new time. The argument is in epoch milliseconds.
        waitUntil.time = cacheForDate
    }

    /**
     * Configures the TCF version to use and recreates the consent helpers.
     */
    fun setup(
        tcfVersion: Int = 2
    ) {
        this.tcfVersion = tcfVersion

        consentResult = ConsentResult()
        outsideShare = OutsideShare()
        sharedPrefsHandler = SharedPrefsHandler()
        consentConfigParser = ConsentConfigParser()
    }

}
