/*
 * Builds a popup menu from AppCompat's restricted MenuBuilder and MenuPopupHelper. Callers fill
 * menu and show menuPopup. Item selections pass through the callback set in init to whichever
 * listener is set at that moment.
 */
package app.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.MenuItem
import android.view.View
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper

/** A popup menu anchored to [anchor]; a click on one of its items goes to [listener]. */
@SuppressLint("RestrictedApi")
class PopupMenuHelper(context: Context, anchor: View) {

    fun interface ItemClickListener {
        fun onMenuItemClick(menuItem: MenuItem): Boolean
    }

    @JvmField
    val menu = MenuBuilder(context)

    @JvmField
    val menuPopup = MenuPopupHelper(context, menu, anchor)

    @JvmField
    var listener: ItemClickListener? = null

    init {
        menu.setCallback(object : MenuBuilder.Callback {
            // With no listener, the selection is reported as not handled (false).
            override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem) = listener?.onMenuItemClick(item) ?: false

            override fun onMenuModeChange(menu: MenuBuilder) {}
        })
    }
}
