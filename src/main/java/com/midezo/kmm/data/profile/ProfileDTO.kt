/*
 * Turns a serialized profile payload into domain entities. ProfileDTO and its nested address and
 * subscription DTOs each implement DtoMapper. Each one checks its own required fields in toEntity
 * and throws DataException with itself and a message when one is absent. The profile maps its
 * nested DTOs through catch, so only its own id check and its own fields decide whether its
 * conversion fails.
 */
package com.midezo.kmm.data.profile

import com.midezo.kmm.data.media.PictureDTO
import com.midezo.kmm.logic.user.AddressEntity
import com.midezo.kmm.logic.user.ProfileEntity
import com.midezo.kmm.logic.user.SubscriptionEntity
import dates.parseInstant
import app.html.DataException
import kotlinx.serialization.Serializable
import mapper.DtoMapper
import mapper.catch
import strings.notBlank

/**
 * Every field defaults to null, so a payload that leaves out any key still deserializes. Missing
 * values are only rejected later, in toEntity.
 */
@Serializable
data class ProfileDTO(
    val id: String? = null,
    val firstname: String? = null,
    val lastname: String? = null,
    val email: String? = null,
    val pseudo: String? = null,
    val picture: PictureDTO? = null,
    val address: AddressDTO? = null,
    val phone: String? = null,
    val subscription: SubscriptionDTO? = null,
) : DtoMapper<ProfileEntity> {

    @Serializable
    data class AddressDTO(
        val address: String? = null,
        val complement: String? = null,
        val zipcode: String? = null,
        val city: String? = null,
    ) : DtoMapper<AddressEntity> {
        /**
         * Address, zipcode and city are required; complement is passed through notBlank without a
         * check, so it stays optional.
         */
        override fun toEntity() = AddressEntity(
            address = address.notBlank ?: throw DataException(this, "missing address"),
            complement = complement.notBlank,
            zipcode = zipcode.notBlank ?: throw DataException(this, "missing zip code"),
            city = city.notBlank ?: throw DataException(this, "missing city")
        )
    }

    @Serializable
    data class SubscriptionDTO(
        val expiration: String? = null,
        val label: String? = null,
        val content: Boolean? = null,
        val pdf: Boolean? = null,
        val games: Boolean? = null
    ) : DtoMapper<SubscriptionEntity> {
        /**
         * Expiration must be present and parse as an instant, and label must be present. Flags
         * missing from the payload become false. The pdf flag feeds the entity's kiosk field.
         */
        override fun toEntity() = SubscriptionEntity(
            expiration = expiration?.notBlank?.parseInstant() ?: throw DataException(this, "missing expiration date"),
            label = label?.notBlank ?: throw DataException(this, "missing label"),
            content = content ?: false,
            kiosk = pdf ?: false,
            games = games ?: false
        )
    }

    // Optional parts that fail to map are logged and skipped instead of failing the whole profile.
    override fun toEntity() = ProfileEntity(
        id = id.notBlank ?: throw DataException(this, "missing id"),
        firstname = firstname.notBlank,
        lastname = lastname.notBlank,
        email = email.notBlank,
        pseudo = pseudo.notBlank,
        picture = catch { picture?.toEntity() },
        address = catch { address?.toEntity() },
        phone = phone.notBlank,
        subscription = catch { subscription?.toEntity() }
    )
}
