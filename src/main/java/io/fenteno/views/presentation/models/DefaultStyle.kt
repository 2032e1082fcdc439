/*
 * Style subclass overriding the default background and border colour strings.
 */
package io.fenteno.views.presentation.models

class DefaultStyle : Style() {
    override var backgroundColor: String? = "#FFFFFF00"
    override var borderColor: String? = "#000000"
}
