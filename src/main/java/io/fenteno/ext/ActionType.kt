/*
 * Lists the actions a component can trigger; each constant carries a string value identical to its
 * own name, so value and name stay interchangeable.
 */
package io.fenteno.ext

import io.fenteno.common.ExcludeGenerated

@ExcludeGenerated
enum class ActionType(val value: String) {
    select_plan("select_plan"),
    purchase("purchase"),
    navigate("navigate"),
    close("close"),
    close_all("close_all"),
    login("login"),
    restore("restore"),
    open_presentation("open_presentation"),
    select_presentation("select_presentation"),
    promo_code("promo_code"),
    open_placement("open_placement"),
    select_options("select_options"),
    validate_options("validate_options"),
    trigger_event("trigger_event")
}
