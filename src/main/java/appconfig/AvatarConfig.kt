package appconfig

/** The picture of the profile's kiosk banner; none is configured, so its placeholder shows. */
object AvatarConfig {
    val avatarUrl: Lazy<String?> = lazy { null }
}
