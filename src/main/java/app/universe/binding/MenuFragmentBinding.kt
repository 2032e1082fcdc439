/*
 * Binds a menu_fragment view inflated elsewhere: it inflates nothing, only casts the root and
 * finds the five views by id. A root that is not a LinearLayout makes the cast throw
 * ClassCastException, and a missing id stops the constructor with a null parameter.
 */
package app.universe.binding

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import fr.torrolix.midezo.clone.R

/** Binding of menu_fragment: the search field, the menu's sections, the search results and the subscribe call. */
class MenuFragmentBinding(
    private val rootView: LinearLayout,
    val menuSearchInputEditText: EditText,
    val menuRecyclerView: RecyclerView,
    val menuSearchResultsRecyclerView: RecyclerView,
    val menuFragmentSubscriptionCtaContainer: View,
    val menuFragmentSubscriptionButton: Button,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun bind(view: View): MenuFragmentBinding = MenuFragmentBinding(
            view as LinearLayout,
            view.findViewById(R.id.menuSearchInputEditText),
            view.findViewById(R.id.menuRecyclerView),
            view.findViewById(R.id.menuSearchResultsRecyclerView),
            view.findViewById(R.id.menuFragmentSubscriptionCtaContainer),
            view.findViewById(R.id.menuFragmentSubscriptionButton),
        )
    }
}
