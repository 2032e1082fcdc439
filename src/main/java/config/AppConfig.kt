package config

/** The app's links, under the name the profile's listeners use. */
typealias AppConfig = AppLinks
