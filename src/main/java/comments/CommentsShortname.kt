package comments

import config.ArticleSettings

/** The site's name at the comments services (the embed's status and the Logora debate). */
fun ArticleSettings.shortname(): String = SHORTNAME

fun ArticleSettings.getLogoraShortname(): String = SHORTNAME

private const val SHORTNAME = "corsematin"
