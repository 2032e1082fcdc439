package app.sections

/** Another version's pending page sections, each a function that yields its rows. Nothing creates it. */
abstract class PendingSections {
    abstract var sections: List<() -> List<Any?>>
}
