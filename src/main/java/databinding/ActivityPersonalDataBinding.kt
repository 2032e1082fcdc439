/*
 * Holds the personal data screen's views, found once by id after inflating activity_personal_data.
 * The fields keep their own names while the ids decide what they point at.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.google.android.material.appbar.MaterialToolbar
import fr.torrolix.midezo.clone.R

/** The personal data screen's views (layout activity_personal_data). */
class ActivityPersonalDataBinding(
    private val rootView: View,
    val toolbar: MaterialToolbar,
    val statusText: TextView,
    val layoutButtons: View,
    val editProfileText: TextView,
    val newslettersText: TextView,
    val favoritesText: TextView,
    val button: View,
    val layoutLoading: View,
) : ViewBinding {
    /**
     * The inflated layout's top view, which holds every other field.
     */
    override fun getRoot(): View = rootView

    companion object {
        /**
         * The layout is inflated without a parent, so its root's layout attributes wait until the
         * caller attaches it.
         */
        fun inflate(inflater: LayoutInflater): ActivityPersonalDataBinding {
            val root = inflater.inflate(R.layout.activity_personal_data, null, false)
            // Pairs fields with ids by argument order: favoritesText takes personal_data_delete
            // and button takes personal_data_consent; an id missing from the layout fails while
            // building the binding.
            return ActivityPersonalDataBinding(
                root,
                root.findViewById(R.id.personal_data_toolbar),
                root.findViewById(R.id.personal_data_status),
                root.findViewById(R.id.personal_data_buttons),
                root.findViewById(R.id.personal_data_edit_profile),
                root.findViewById(R.id.personal_data_newsletters),
                root.findViewById(R.id.personal_data_delete),
                root.findViewById(R.id.personal_data_consent),
                root.findViewById(R.id.personal_data_loading),
            )
        }
    }
}
