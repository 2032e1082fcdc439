/*
 * Wraps one AlertDialog.Builder so callers set the title, message, buttons and dismiss action a
 * call at a time, then show it.
 */
package app.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog

/** A two-button dialog built step by step. */
class DefaultDialog(context: Context) {
    /**
     * Every setter writes to this one builder, so a later call for the same part replaces the
     * earlier one.
     */
    private val builder = AlertDialog.Builder(context)

    fun setTitle(title: Int) { builder.setTitle(title) }
    fun setMessage(message: Int) { builder.setMessage(message) }
    /**
     * The action's result is ignored, and the dialog closes after the click as the builder does by
     * default.
     */
    fun setNegativeButton(label: Int, action: () -> Any?) { builder.setNegativeButton(label) { _, _ -> action() } }
    fun setPositiveButton(label: Int, action: () -> Any?) { builder.setPositiveButton(label) { _, _ -> action() } }
    /**
     * This and onDismissListener share the builder's single dismiss listener, so whichever was set
     * last runs.
     */
    fun setOnDismiss(action: () -> Unit) { builder.setOnDismissListener { action() } }
    var onDismissListener: (() -> Unit)? = null
        set(value) { field = value; builder.setOnDismissListener { value?.invoke() } }
    /**
     * Builds and shows a dialog from the settings made so far; setters called afterwards do not
     * reach the shown dialog.
     */
    fun show(): AlertDialog = builder.show()
}
