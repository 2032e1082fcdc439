/*
 * Carries one user's consent state under Gson field names: a user id and its type, created and
 * updated strings, an issuer that defaults to "didomi", and four ConsentChoices sets.
 */
package io.didomi.sdk.apiEvents

import com.google.gson.annotations.SerializedName as b_2
import androidx.annotation.Keep
import io.didomi.sdk.consent.model.ConsentChoices

/**
 * userId, created and updated may be null, but userIdType and the four choice sets may not.
 */
@Keep
data class Token(
  @b_2("user_id")
  val userId: String?,
  @b_2("user_id_type")
  val userIdType: String,
  @b_2("created")
  val created: String?,
  @b_2("updated")
  val updated: String?,
  @b_2("issuer")
  val issuer: String = "didomi",
  @b_2("purposes")
  val purposes: ConsentChoices,
  @b_2("purposes_li")
  val legitimatePurposes: ConsentChoices,
  @b_2("vendors")
  val vendors: ConsentChoices,
  @b_2("vendors_li")
  val vendorsLegInt: ConsentChoices
)
