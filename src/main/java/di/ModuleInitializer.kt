package di

/** The initializer of ServiceLocator.moduleLazy (kind 2). */
class ModuleInitializer(private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        // Nothing reads ServiceLocator.moduleLazy: its getter typed it as app.di.ModuleProvider, which is not built (it needs the kiosk and the stories), so it holds no value.
        2 -> Unit
        else -> throw IllegalArgumentException("Unknown kind: $kind")
    }
}
