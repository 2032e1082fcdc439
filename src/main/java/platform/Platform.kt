package platform

/** The platform the shared code runs on; the ad placements read their id by its position. */
enum class Platform { ANDROID, IOS }

/** This app runs on Android. */
val currentPlatform: Platform = Platform.ANDROID
