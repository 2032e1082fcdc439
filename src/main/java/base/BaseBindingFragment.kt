/*
 * Names screen.BaseFragment here; the binding type B passes through unchanged.
 */
package base

typealias BaseBindingFragment<B> = screen.BaseFragment<B>
