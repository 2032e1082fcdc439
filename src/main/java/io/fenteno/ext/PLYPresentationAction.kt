/*
 * Lists the presentation actions, each paired with a lowercase string value, such as
 * "open_presentation" for OPEN_PRESENTATION.
 */
package io.fenteno.ext

enum class PLYPresentationAction(val value: String) {
    CLOSE("close"),
    LOGIN("login"),
    NAVIGATE("navigate"),
    PURCHASE("purchase"),
    RESTORE("restore"),
    OPEN_PRESENTATION("open_presentation"),
    PROMO_CODE("promo_code"),
    OPEN_PLACEMENT("open_placement"),
    CLOSE_ALL("close_all");
}
