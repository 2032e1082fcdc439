/*
 * Makes the screen package's generic BaseFragment usable under app.base, keeping its type
 * parameter B.
 */
package app.base

typealias BaseFragment<B> = screen.BaseFragment<B>
