package screen

/** The shared profile view model, also named from this package. */
typealias ProfileViewModel = core.ProfileViewModel
