package databinding

import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton

/** The local data screen's views (layout local_data_activity). */
class LocalDataActivityBinding(
    private val rootView: ConstraintLayout,
    val clearAdvertisingCacheButton: MaterialButton,
    val clearCacheButton: MaterialButton,
    val loading: FrameLayout,
    val navigation: MaterialToolbar,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
    /** Another version's container view (which view is not shown); only io.didomi.sdk.M0_2 names it. */
    val container: FrameLayout external get
}
