package app.storage

/** The signed-in session's storage, as UiBase takes it. */
interface SessionStorage
