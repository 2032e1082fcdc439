package databinding

import android.view.View
import androidx.viewbinding.ViewBinding

/** An expandable row's binding of another version (app.audio.holder.ExpandableViewHolder); nothing creates it. */
abstract class ItemExpandableBinding : ViewBinding {
    abstract val header: View
    abstract val clExpendable: View
}
