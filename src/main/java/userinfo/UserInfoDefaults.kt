package userinfo

/** The user's advertising id and opt-out as the ad SDK knows them; null until one is known. */
object UserInfoDefaults {
    @Volatile var id: String? = null
    @Volatile var optOut: Boolean? = null
}
