package app.di.factory

/** The home screen's dependencies in another version. Nothing creates it. */
abstract class HomeDependencies
