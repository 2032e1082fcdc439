// Stand-ins for consent SDK classes the cached web notice names (not in the tree): JavascriptExecutor
// (what runs a script in the notice's web view), WebSettingsHelper (the web view settings added in
// Android O) and ConsentTokenJson (the user's choices as the web notice reads them, keyed as the
// status the page sends back: purposes/vendors, consent/legitimate_interest, enabled/disabled).
package io.didomi.sdk

import android.os.Build
import android.webkit.WebSettings
import androidx.annotation.RequiresApi
import com.google.gson.JsonArray
import com.google.gson.annotations.SerializedName

internal interface JavascriptExecutor {
    fun executeJavascript(javascript: String)
}

internal object WebSettingsHelper {
    @RequiresApi(Build.VERSION_CODES.O)
    fun configure(settings: WebSettings) {
        settings.safeBrowsingEnabled = true
    }
}

internal class ConsentTokenJson(
    purposesConsentUserStatus: JsonArray, purposesLIUserStatus: JsonArray,
    enabledPurposesLIUserStatus: JsonArray, disabledPurposesLIUserStatus: JsonArray,
    vendorsConsentUserStatus: JsonArray, vendorsDisabledUserStatus: JsonArray,
    vendorsLIUserStatus: JsonArray, vendorsLIDisabledUserStatus: JsonArray,
    @SerializedName("user_id") val organizationUserId: String?,
    @SerializedName("created") val createdAt: String,
    @SerializedName("updated") val updatedAt: String,
    appId: String?,
) {
    class Ids(val enabled: JsonArray, val disabled: JsonArray)
    class Choices(val consent: Ids, @SerializedName("legitimate_interest") val legitimateInterest: Ids)

    val purposes = Choices(
        Ids(purposesConsentUserStatus, purposesLIUserStatus), Ids(enabledPurposesLIUserStatus, disabledPurposesLIUserStatus)
    )
    val vendors = Choices(Ids(vendorsConsentUserStatus, vendorsDisabledUserStatus), Ids(vendorsLIUserStatus, vendorsLIDisabledUserStatus))
    val source = QueryStringSource("app", appId)
}
