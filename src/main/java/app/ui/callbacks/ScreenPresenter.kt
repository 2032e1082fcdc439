package app.ui.callbacks

import androidx.fragment.app.DialogFragment

/** The presenter dialog of another version's screen layer, as its key listener reaches it. Nothing in the app creates one. */
abstract class ScreenPresenter : DialogFragment() {
    abstract fun onCloseClick()
    abstract fun handleBack()
    abstract val viewModel: viewmodel.ScreenViewModel?
}
