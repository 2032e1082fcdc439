package app.config

/** Web pages of the site that the app opens. */
object AppUrls {
    /** The subscription offers, opened from the profile's plans sheet. */
    const val plansUrl = "https://www.newspaper.example/offres"
}
