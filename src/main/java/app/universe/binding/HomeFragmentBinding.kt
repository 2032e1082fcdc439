/*
 * Inflates home_fragment and hands its views to HomeFragmentBinding, with the included nav bar
 * wrapped by NavBarBinding.bind. NavBarBinding takes a view that is already inflated and only
 * looks up its three text views. Each view is found by id once, at inflate time, and a missing one
 * stops the constructor with a null parameter.
 */
package app.universe.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import fr.torrolix.midezo.clone.R

/** Binding of home_fragment: the nav bar, the topic tabs with the "+" button, and the topic pager. */
class HomeFragmentBinding(
    private val rootView: LinearLayout,
    val homeFragmentNavBar: NavBarBinding,
    val homeFragmentTopicTabLayout: TabLayout,
    val homeFragmentAddTopicButton: Button,
    val homeFragmentViewPager: ViewPager2,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): HomeFragmentBinding {
            // Inflated with attachToParent false, so the root gets the parent's layout params but
            // stays detached; it is then added by hand only when asked. With a null parent nothing
            // is added.
            val root = inflater.inflate(R.layout.home_fragment, parent, false) as LinearLayout
            if (attachToParent) parent?.addView(root)
            return HomeFragmentBinding(
                root,
                NavBarBinding.bind(root.findViewById(R.id.homeFragmentNavBar)),
                root.findViewById(R.id.homeFragmentTopicTabLayout),
                root.findViewById(R.id.homeFragmentAddTopicButton),
                root.findViewById(R.id.homeFragmentViewPager),
            )
        }
    }
}

/** Binding of the screens' top bar: the logo, a title and the profile avatar. */
class NavBarBinding(
    private val rootView: View,
    val navBarLogo: TextView,
    val navBarTitle: TextView,
    val navBarProfile: TextView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun bind(root: View) = NavBarBinding(
            root,
            root.findViewById(R.id.navBarLogo),
            root.findViewById(R.id.navBarTitle),
            root.findViewById(R.id.navBarProfile),
        )
    }
}
