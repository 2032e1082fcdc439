/*
 * Predicate that keeps every menu item except article rows.
 */
package menu

import menu.MenuAdapter.MenuItem

class NonArticleFilter: (MenuItem) -> Boolean {
    override fun invoke(item: MenuItem): Boolean {
        return item !is MenuItem.Article
    }
}
