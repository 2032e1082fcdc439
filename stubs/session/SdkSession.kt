// Stand-in for the Melsadex ad SDK's session (session.SdkSession, not in the tree): the session's info,
// where the ad's placement id is kept once an ad is parsed. No session is open until one is set.
package session

class SdkSession(val info: Info) {
    class Info(var placementId: Int? = null)

    companion object {
        @Volatile
        var current: SdkSession? = null
    }
}
