/*
 * One picker row whose layout root is the radio button itself, so the button doubles as the root.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioButton
import fr.torrolix.midezo.clone.R

/** One row of a picker: a radio button. */
class PickerItemBinding(val radioButton: RadioButton) : androidx.viewbinding.ViewBinding {
    override fun getRoot(): RadioButton = radioButton

    companion object {
        /**
         * Inflates against the parent for layout parameters and adds the button only when attach
         * is true; the cast fails if the root is not a RadioButton.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            PickerItemBinding((inflater.inflate(R.layout.picker_item, parent, false) as RadioButton).also { if (attach) parent?.addView(it) })
    }
}
