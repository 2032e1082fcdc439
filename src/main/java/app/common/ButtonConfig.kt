package app.common

/** The widget classes that accessibility events name. */
enum class ButtonConfig(val className: String) {
    BUTTON("android.widget.Button"),
}
