/*
 * Lets core code use screen.BaseActivity under the name BaseActivity; both name one class.
 */
package core

typealias BaseActivity = screen.BaseActivity
