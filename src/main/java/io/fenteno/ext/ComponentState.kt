/*
 * Lists visual component states, each with a string value.
 */
package io.fenteno.ext

import io.fenteno.common.ExcludeGenerated

@ExcludeGenerated
enum class ComponentState(val value: String) {
    /**
     * The only constant whose value differs from its name: normal maps to "default".
     */
    normal("default"),
    selected("selected"),
    highlighted("highlighted"),
    loading("loading"),
    focused("focused")
}
