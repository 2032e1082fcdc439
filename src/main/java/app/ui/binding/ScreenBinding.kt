package app.ui.binding

import android.view.View

/** The binding of another version's presenter screen, as its touch listener reaches it. Nothing in the app creates one. */
abstract class ScreenBinding {
    abstract val toolbar: Toolbar?
    abstract val contentView: View?

    abstract class Toolbar {
        abstract val searchView: View?
    }
}
