/*
 * Returns the Didomi component if ready; otherwise dismisses the dialog and returns null.
 */
package io.didomi.sdk

import androidx.fragment.app.DialogFragment

internal fun DialogFragment.getComponentOrDismiss(): DidomiComponent? {
    val instance = Didomi.getInstance()
    if (instance.isReady()) {
        return instance.component
    }

    dismiss()
    return null
}
