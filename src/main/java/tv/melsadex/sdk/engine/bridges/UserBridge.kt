/*
 * Gives page JavaScript a user identifier, a tracking status and an advertising identifier. The
 * first two are copied from UserInfoDefaults into fields the first time either is needed. The
 * third loads DeviceInfoCache on every call. Null identifiers become an empty string.
 */
package tv.melsadex.sdk.engine.bridges

import deviceinfo.DeviceInfoCache
import android.content.Context
import android.webkit.JavascriptInterface
import userinfo.UserInfoDefaults

internal class UserBridge(private val context: Context) : UserBridgeInterface {

    private var id: String? = null
    private var optOut: Boolean? = null

    @JavascriptInterface
    override fun userIdentifier(): String {
        // If UserInfoDefaults.id is null, id stays null, so the copy is attempted again on the
        // next call.
        if (id == null) {
            initUserInfo()
        }

        return id ?: DEFAULT_VALUE
    }

    @JavascriptInterface
    override fun limitAdTrackingStatus(): String {
        if (optOut == null) {
            initUserInfo()
        }

        // Only an explicit true gives "denied"; false or a null value gives "authorized".
        return if (optOut == true) {
            "denied"
        } else "authorized"
    }

    @JavascriptInterface
    override fun vendorIdentifier(): String {
        DeviceInfoCache.load(context)
        return DeviceInfoCache.advertisingId ?: DEFAULT_VALUE
    }

    private fun initUserInfo() {
        id = UserInfoDefaults.id
        optOut = UserInfoDefaults.optOut
    }

    companion object {
        private const val DEFAULT_VALUE = ""
        private const val TAG = "UserBridge"
    }
}
