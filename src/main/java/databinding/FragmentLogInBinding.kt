/*
 * Aliases the login fragment binding from app.databinding so this package can use it under the
 * LogIn spelling.
 */
package databinding

typealias FragmentLogInBinding = app.databinding.FragmentLoginBinding
