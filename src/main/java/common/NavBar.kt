package common

import app.universe.binding.NavBarBinding
import com.midezo.kmm.logic.user.ProfileEntity
import fr.torrolix.midezo.clone.R

/**
 * Shows the user in the bar's avatar: the initials of the name (or of the e-mail), or, with no
 * profile, an empty avatar read out as "log in".
 */
fun NavBarBinding.bindProfile(profile: ProfileEntity?) {
    val initials = profile?.let { initialsOf(it.firstname, it.lastname, it.email) }
    navBarProfile.text = initials.orEmpty()
    navBarProfile.contentDescription = if (profile == null) root.context.getString(R.string.home_profile_log_in) else initials
}

/** "Marie Santoni" gives "MS"; with no name, the e-mail's first letter; else nothing. */
fun initialsOf(firstname: String?, lastname: String?, email: String?): String? {
    val fromName = listOfNotNull(firstname, lastname).mapNotNull { it.trim().firstOrNull()?.uppercaseChar() }.joinToString("")
    return fromName.ifEmpty { email?.trim()?.firstOrNull()?.uppercaseChar()?.toString() }
}
