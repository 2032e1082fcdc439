package app.deeplink

/** The app's shared view model factory, also named from this package. */
typealias ViewModelFactoryHolder = app.common.ViewModelFactories
