package viewmodels

/** The app-wide view model the shared ViewModelFactory builds directly: the profile view model. */
typealias AppViewModel = core.ProfileViewModel
typealias AppViewModelImpl = core.ProfileViewModel
