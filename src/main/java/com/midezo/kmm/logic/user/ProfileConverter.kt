/*
 * Converts a profile DTO to an entity and throws MissingResultException instead of returning null
 * when the DTO is absent.
 */
package com.midezo.kmm.logic.user

import com.midezo.kmm.data.profile.ProfileDTO
import app.html.MissingResultException

object ProfileConverter : Function1<ProfileDTO?, ProfileEntity> {
    override operator fun invoke(profile: ProfileDTO?): ProfileEntity {
        return profile?.toEntity() ?: throw MissingResultException("profile")
    }
}
