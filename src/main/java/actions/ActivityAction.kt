package actions

/** Another version's queue action (kind 4, which the queue adapter holds and the present rows never run); its body is not shown. */
class ActivityAction(val target: Any, val kind: Int) : () -> Unit {
    external override fun invoke()
}
