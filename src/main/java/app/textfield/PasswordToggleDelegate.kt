package app.textfield

import android.widget.EditText

/** A password field's show/hide toggle of another version (ActionClickListener kind 6); nothing creates one. */
abstract class PasswordToggleDelegate {
    abstract val editText: EditText?
    abstract fun refreshIconState()
}
