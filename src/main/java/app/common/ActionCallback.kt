/*
 * Adapts one target and argument pair to both the Didomi callable and the menu selection listener,
 * casting each to the type that the invoked callback needs.
 */
package app.common

import android.view.MenuItem
import io.didomi.sdk.Didomi
import io.didomi.sdk.functionalinterfaces.DidomiCallable
import io.fenteno.ext.MenuDispatchFunction
import navigation.HostNavigator
import navigation.MenuNavigator
import widgets.MenuBarView

class ActionCallback(private val target: Any, private val argument: Any) : DidomiCallable,
    MenuBarView.ItemSelectionListener {
    /*
    * Handles the given menu item.
    */
    override fun onItemSelected(item: MenuItem): Boolean {
        // Because && short-circuits, navigation runs only when the dispatch function returns true;
        // a target or argument of the wrong type throws ClassCastException.
        return (target as MenuDispatchFunction).invoke(item) as Boolean && MenuNavigator.navigate(item, argument as HostNavigator)
    }

    override fun call() {
        Didomi.a(target as Didomi, argument as String)
    }
}
