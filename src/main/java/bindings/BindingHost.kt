package bindings

import android.view.View

/** A screen of another version that holds a binding with one view (`app.callbacks.TopicArgFunction0` hides it). Nothing in the app creates one. */
abstract class BindingHost(@JvmField val binding: Binding) {
    abstract class Binding(@JvmField val view: View)
}
