package app.universe

/** The topic page's view model, also named from this package. */
typealias UniverseViewModel = app.callbacks.UniverseViewModel
