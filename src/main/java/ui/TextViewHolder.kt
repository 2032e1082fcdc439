/*
 * Binds text rows of a listing: the root view must be a TextView used for both binding slots,
 * onModelBound copies the selected state and text from a TextModel and sets a click listener, and
 * applyDisplayMode picks text color and background tint resources by display mode.
 */
package ui

import android.util.Log
import android.view.View
import android.widget.TextView
import app.ui.binding.DoubleTextBinding
import compat.ContextCompatColors
import app.ui.listeners.NotificationClickListener
import listing.ListingAdapter
import models.TextModel

class TextViewHolder(view: View) : ListingAdapter.BaseHolder<ListingAdapter.Model>(view) {
    @JvmField
    val binding: DoubleTextBinding

    init {
        val itemView: View? = this.itemView
        // A null root fails with a NullPointerException before the TextView cast is tried.
        if (itemView == null) {
            throw NullPointerException("rootView")
        }
        val textView = itemView as TextView
        binding = DoubleTextBinding(textView, textView)
    }

    override fun onModelBound(model: ListingAdapter.Model) {
        if (model is TextModel) {
            binding.subtitle.run {
                isSelected = model.selected
                text = model.text
            }

            itemView.setOnClickListener(NotificationClickListener(model, 1))
        } else {
            // Other model types are logged and left unbound, with no click listener set.
            Log.e("w", "onModelBound: model wrong type $model")
        }
    }

    override fun applyDisplayMode(model: ListingAdapter.Model) {
        val context = itemView.context
        val displayMode = model.getDisplayMode()

        binding.subtitle.run {
            // Text color and background tint for each display mode
            val textColorRes = when (displayMode.ordinal) {
                0 -> 2131100973
                1 -> 2131100975
                2 -> 2131100974
                else -> throw NoWhenBranchMatchedException()
            }
            setTextColor(ContextCompatColors.getColor(context, textColorRes))
            val tintRes = when (displayMode.ordinal) {
                0 -> 2131100968
                1 -> 2131100970
                2 -> 2131100969
                else -> throw NoWhenBranchMatchedException()
            }
            // Throws a NullPointerException if the color state list comes back null.
            backgroundTintList = ContextCompatColors.getColorStateList(context, tintRes)!!
        }
    }
}
