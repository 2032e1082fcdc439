package app.api

/** The app's API access, as UiBase takes it. */
interface Api
