package fr.torrolix.midezo.clone.ui.universe

import app.profile.ProfileScreens

/** A town title's button: the choice of town (the favourite city search). */
internal class CitiesClickFunction(private val fragment: UniverseFragment) : () -> Unit {
    override fun invoke() {
        ProfileScreens.open(fragment.requireActivity(), ProfileScreens.SEARCH_CITY)
    }
}
