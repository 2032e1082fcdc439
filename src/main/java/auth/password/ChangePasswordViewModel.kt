/*
 * Lets this package name app.account.ChangePasswordViewModel directly.
 */
package auth.password

typealias ChangePasswordViewModel = app.account.ChangePasswordViewModel
