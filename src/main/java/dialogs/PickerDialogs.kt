/*
 * Builds a dropdown-style dialog with one inflated row per item, stacked vertically, and pins its
 * window just below the anchor view's position on screen. An empty item list gives an empty
 * dialog.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import databinding.PickerItemBinding

object PickerDialogs {
    /**
     * A list of [items] as radio rows bound by [binder], shown under [anchor] moved down by
     * [offset]; choosing a row calls [onSelected] and closes the dialog.
     */
    fun <T> buildPickerDialog(
        context: Context,
        items: List<T>,
        onSelected: (T) -> Unit,
        offset: Int,
        anchor: View,
        binder: (PickerItemBinding, T) -> Unit,
    ): Dialog {
        val dialog = Dialog(context)
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        items.forEach { item ->
            val row = PickerItemBinding.inflate(LayoutInflater.from(context), list, false)
            binder(row, item)
            // A row's click runs onSelected before dismiss, so the callback runs while the dialog
            // is still showing.
            row.root.setOnClickListener {
                onSelected(item)
                dialog.dismiss()
            }
            list.addView(row.root)
        }
        dialog.setContentView(list)
        // getLocationOnScreen fills x then y. With the window pinned top-start, an anchor at y 400
        // with height 48 and offset 8 puts the dialog's top at 456.
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        dialog.window?.attributes = dialog.window?.attributes?.apply {
            gravity = Gravity.TOP or Gravity.START
            x = location[0]
            y = location[1] + anchor.height + offset
        }
        return dialog
    }
}
