package app.common

import navigation.Destination
import navigation.HostNavigator
import navigation.Navigator
import widgets.MenuBarView
import java.lang.ref.WeakReference

/**
 * Destination listener that checks the item of [navViewRef]'s menu matching the current
 * destination or one of its ancestors.
 */
class NavMenuUpdater(
    private val navViewRef: WeakReference<MenuBarView>,
    private val graph: HostNavigator,
) : Navigator.DestinationListener {

    /**
     * Method invoked to notify the listener of a change in the destination associated
     * with the [controller].
     *
     * @param controller the controller embedding the destination
     * @param destination the new destination
     */
    override fun onDestinationChanged(controller: Navigator, destination: Destination) {
        // get nav view, if exists
        val navView = navViewRef.get()

        // If nav view has been garbage collected remove the listener and stop here.
        if (navView == null) {
            // navViewRef is weak, so this listener does not keep the view alive. Once the view is
            // gone it unregisters itself, and later destination changes no longer reach it.
            graph.destinationListeners.remove(this)
            return
        }

        // grab the nav view's menu
        val menu = navView.menu

        // Check every item whose id matches the destination or one of its ancestors.
        val size = menu.size()
        for (i in 0 until size) {
            val item = menu.getItem(i)
            // Walks from destination up through its parents until one is null. The item is checked
            // if any of them matches its id.
            if (generateSequence(destination) { it.parent }
                    .any { it.id == item.itemId }
            ) {
                // This only sets the checked state. Nothing here unchecks other items.
                item.isChecked = true
            }
        }
    }
}
