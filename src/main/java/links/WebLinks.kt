package links

/** The site's pages, under the name the account listeners use. */
typealias WebLinks = config.AppLinks
