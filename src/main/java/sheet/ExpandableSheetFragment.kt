package sheet

import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior

/** The expandable bottom sheet of another version, as its dispatchers reach it. Nothing in the app creates one. */
abstract class ExpandableSheetFragment : Fragment() {
    abstract val sheetBehavior: BottomSheetBehavior<*>?
    abstract val sheetSettings: Settings?

    abstract class Settings {
        abstract val selectedIndex: Index?
        abstract val fullyExpandable: Boolean
    }

    abstract class Index { abstract fun d(): Any? }

    abstract val isExpanded: Boolean
    abstract fun setExpandedState(expanded: Boolean)
}
