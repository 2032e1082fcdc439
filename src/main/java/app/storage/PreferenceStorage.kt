package app.storage

/** The app's preferences storage, as UiBase takes it. */
interface PreferenceStorage
