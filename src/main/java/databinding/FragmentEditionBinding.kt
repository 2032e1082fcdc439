/*
 * Inflates a kiosk edition tab and finds its picker and issue list with the kiosk binding's
 * required helper, which throws when an id is missing.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import databinding.KioskBinding.Companion.required
import fr.torrolix.midezo.clone.R

/** A kiosk tab: the edition (or magazine) picker above the list of issues. */
class FragmentEditionBinding(
    private val rootView: LinearLayout,
    val pickerContainer: LinearLayout,
    val pickerButton: MaterialButton,
    val list: RecyclerView,
) : androidx.viewbinding.ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): FragmentEditionBinding {
            val root = inflater.inflate(R.layout.fragment_edition, parent, false)
            // The root is attached before the lookups, so a failed lookup leaves it already in the
            // parent.
            if (attach) parent?.addView(root)
            // The cast fails unless the layout's root is a LinearLayout; required searches only
            // the children, never the root itself.
            return FragmentEditionBinding(
                root as LinearLayout,
                root.required(R.id.edition_picker_container),
                root.required(R.id.edition_picker_button),
                root.required(R.id.edition_list),
            )
        }
    }
}
