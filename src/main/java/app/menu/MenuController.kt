package app.menu

import com.midezo.kmm.logic.menu.MenuManager

/**
 * @param menuManager Menu manager coordinating menu behavior.
 */
class MenuController(val menuManager: MenuManager) {
}
