/*
 * Kinds of offer a purchase may carry, with NONE for none.
 */
package io.fenteno.ext

enum class PLYOfferType {
    NONE,
    FREE_TRIAL,
    INTRO_OFFER,
    PROMO_CODE,
    PROMOTIONAL_OFFER
    ;
}
