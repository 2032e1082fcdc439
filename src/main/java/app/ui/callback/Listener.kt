/*
 * A Callback subtype, extended by ClickListener and ViewListener, declaring no members.
 */
package app.ui.callback

interface Listener : Callback
