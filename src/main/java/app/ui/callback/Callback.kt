package app.ui.callback

/** The root of the callback marker types (Listener, ClickListener, ViewListener). */
interface Callback
