/*
 * Maps a nullable list of newsletter DTOs to entities. It drops null items and items whose
 * conversion throws. A null input, or no surviving items, raises MissingResultException.
 */
package com.midezo.kmm.logic.user

import com.midezo.kmm.data.profile.NewsletterPreferenceDTO
import app.html.MissingResultException
import logging.Logger

object NewsletterPreferencesConverter :
    Function1<List<NewsletterPreferenceDTO?>?, List<NewsletterPreferenceEntity>> {
    override fun invoke(newsletterPreferences: List<NewsletterPreferenceDTO?>?): List<NewsletterPreferenceEntity> {
        return newsletterPreferences
            ?.mapNotNull {
                try {
                    it?.toEntity()
                } catch (e: Throwable) {
                    // The failure is only logged, and the item is skipped, so one bad entry does
                    // not fail the whole list.
                    Logger.d("Fail to parse newsletter preference (skipped)", e)
                    null
                }
            }
            ?.takeIf { it.isNotEmpty() }
            ?: throw MissingResultException("newsletter preferences")
    }

}
