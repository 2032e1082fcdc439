package app.menu

import com.midezo.kmm.logic.menu.MenuManager

/**
 * @param menuManager Menu manager coordinating menu behavior.
 */
class MenuController(val menuManager: MenuManager) {

    /**
     * Construction has no other effect; menuManager is only stored.
     */
    init {
        // Created lazily; the value is never requested here.
        lazy(MenuFactory(0))
    }
}
