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
    val container: FrameLayout external get
}
