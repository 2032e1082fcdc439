package app.config

/** The app's configured links and contacts. */
typealias AppConfig = config.AppLinks
