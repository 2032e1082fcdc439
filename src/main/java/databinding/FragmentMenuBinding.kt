package databinding

import android.view.View
import androidx.viewbinding.ViewBinding

/** The menu's binding of another version, with its offer banner (app.login.ActionClickListener kind 1); nothing creates it. */
abstract class FragmentMenuBinding : ViewBinding {
    abstract val offerBanner: View
}
