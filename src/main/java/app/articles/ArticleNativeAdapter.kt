package app.articles

/** The native article adapter of another version, as callbacks2.ClickHandler reaches its row model. Nothing in the app creates one. */
abstract class ArticleNativeAdapter {
    abstract class Model {
        abstract val onToggleNavListener: ((Any?) -> Any?)?
    }
}
