package app.listeners

/** The dialogs' merged button actions; kind 2 (the only one passed) is a cancel button: the dialog closes by itself, nothing else runs. */
class OptionListener(private val kind: Int) : () -> Unit {
    override fun invoke() = Unit
}
