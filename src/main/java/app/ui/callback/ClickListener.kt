/*
 * A Listener subtype that declares no members of its own.
 */
package app.ui.callback

interface ClickListener : Listener
