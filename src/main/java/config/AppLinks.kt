package config

/** The site's pages that the app links to (legal, help, account). */
object AppLinks {
    private const val SITE = "https://www.newspaper.example"
    val privacyUrl: Any = "$SITE/politique-de-confidentialite"
    val termsUrl = lazy { "$SITE/conditions-generales" }
    val subscriptionUrl = lazy { "$SITE/conditions-generales-de-vente" }
    val newsletterNoticeUrl = lazy { "$SITE/newsletters" }
    val legalUrl = lazy { "$SITE/mentions-legales" }
    val helpUrl = lazy { "$SITE/aide" }
    val partnersUrl = lazy { "$SITE/services-tiers" }
    val profileLinkUrl: Lazy<Any> = partnersUrl
    val kioskUrl = lazy { "$SITE/journal" }
    val storeUrl = lazy { "https://play.google.com/store/apps/details?id=fr.torrolix.midezo.clone" }
    val accountUrlLazy = lazy { "https://moncompte.newspaper.example/" }
    /** Where a user asks for their personal data. */
    val personalDataContact = lazy { "donnees-personnelles@newspaper.example" }
}
