package decoration

/** Another version's item decoration that app.account.ClickDispatcher kind 6 clicks; nothing creates it. */
abstract class SpacingItemDecoration {
    abstract fun handleClick()
}
