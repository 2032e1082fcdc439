/*
 * Lets base-package code name screen.BaseActivity under this package.
 */
package base

typealias BaseActivity = screen.BaseActivity
