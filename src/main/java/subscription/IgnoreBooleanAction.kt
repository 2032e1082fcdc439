package subscription

/** A paywall callback whose answer the plan screen does not need. */
object IgnoreBooleanAction : (Boolean) -> Unit {
    override fun invoke(loaded: Boolean) = Unit
}
