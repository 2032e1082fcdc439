package app.ui.callbacks

import androidx.fragment.app.DialogFragment

/** The presenter dialog of another version's screen layer, as its key listener reaches it. Nothing in the app creates one. */
abstract class ScreenPresenter : DialogFragment() {
    abstract fun onCloseClick()
    abstract fun handleBack()
    abstract val viewModel: viewmodel.ScreenViewModel?
    abstract var selectedPosition: Int
    abstract var fromSheet: Boolean
    abstract val binding: app.ui.binding.ScreenBinding?
    abstract val layoutManager: Lazy<androidx.recyclerview.widget.LinearLayoutManager>
    abstract val initialPosition: Int
    abstract var initialScrollDone: Boolean

    companion object {
        /** The dialog's creation, as the sheet's dispatcher does it (ViewClickHandler kind 2). */
        @JvmStatic external fun create(): ScreenPresenter
    }
}
