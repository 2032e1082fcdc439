package app.listeners

/** The dialogs' merged button actions; kind 2 is a cancel button: the dialog closes by itself, nothing else runs. */
class OptionListener(private val kind: Int) : () -> Unit {
    override fun invoke() {
        if (kind != 2) throw IllegalArgumentException("Unknown kind: $kind")
    }
}
