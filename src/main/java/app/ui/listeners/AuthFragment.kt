package app.ui.listeners

/** The sign-up form, under the name its listeners use. */
typealias AuthFragment = signup.ListenerFragment
