/*
 * Holds the newsletter screen's save button, app bar, list, toolbar and two guidelines, all passed
 * in by a caller that has already found them.
 */
package databinding

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton

/** The newsletters screen's views (layout newsletters_activity). */
class NewslettersBinding(
    private val rootView: ConstraintLayout,
    val newslettersActivitySaveButton: MaterialButton,
    val newslettersAppBar: AppBarLayout,
    val newslettersRecyclerView: RecyclerView,
    val newslettersToolbar: MaterialToolbar,
    val topicPreferencesFragmentGuidelineEnd: Guideline,
    val topicPreferencesFragmentGuidelineStart: Guideline,
) : ViewBinding {
    /**
     * Returns the constraint root widened to View, unlike most bindings here, which keep the
     * root's own type.
     */
    override fun getRoot(): View = rootView
}
