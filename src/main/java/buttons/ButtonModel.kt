package buttons

/** A model shown as a button: its tap runs [onClick]. */
interface ButtonModel {
    val onClick: (() -> Unit)?
}
