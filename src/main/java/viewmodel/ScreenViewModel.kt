package viewmodel

/** Another version's screen view model, as its search click reaches it. Nothing in the app creates one. */
abstract class ScreenViewModel {
    abstract val actions: Actions

    abstract class Actions { abstract fun dispatch(action: Action) }

    sealed class Action { class TextInput(val text: String) : Action() }
}
