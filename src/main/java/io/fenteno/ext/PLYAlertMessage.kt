/*
 * Describes alert dialogs as a sealed hierarchy in which each subclass supplies string resource
 * ids for title, content and button, and the base class turns them into text through
 * PLYManager.context.plyString. A subclass can instead override contentMessage directly, to show
 * an error's message or composed text rather than a resource. onDismiss is an empty hook by
 * default; most subclasses route it to an optional callback passed at construction. All text is
 * produced by getters, so nothing is resolved until it is read.
 */
package io.fenteno.ext

import android.content.Context

import io.fenteno.R
import io.fenteno.common.ExcludeGenerated
import io.fenteno.common.plyString
import io.fenteno.managers.PLYManager
import io.fenteno.models.PLYError

@ExcludeGenerated
sealed class PLYAlertMessage {
    abstract val titleKey: Int

    /**
     * Stays 0 in every subclass that overrides contentMessage itself, so this default is not
     * resolved for any shown subclass.
     */
    open val contentKey: Int = 0

    /**
     * Recomputed on every read rather than cached, using PLYManager.context as the title and
     * button getters do.
     */
    open val contentMessage: String? get() = PLYManager.context.plyString(contentKey)

    abstract val buttonKey: Int

    open val titleContent: String
        get() = PLYManager.context.plyString(titleKey)

    open val buttonContent: String
        get() = PLYManager.context.plyString(buttonKey)

    /**
     * No-op unless a subclass overrides it; InAppRestorationError and HuaweiAccountNotLogged keep
     * this default.
     */
    open fun onDismiss() {}

    @ExcludeGenerated
    class InAppSuccess(val block: (() -> Unit)?) : PLYAlertMessage() {
        override val titleKey: Int
            get() = R.string.ply_modal_alert_in_app_success_title

        override val contentKey: Int
            get() = R.string.ply_modal_alert_in_app_success_content

        override val buttonKey: Int
            get() = R.string.ply_modal_alert_in_app_success_button

        override fun onDismiss() {
            block?.invoke()
        }
    }

    @ExcludeGenerated
    class InAppSuccessUnauthentified(val block: (() -> Unit)?) : PLYAlertMessage() {
        override val titleKey: Int
            get() = R.string.ply_modal_alert_in_app_success_title

        override val contentKey: Int
            get() = R.string.ply_modal_alert_in_app_success_content

        override val buttonKey: Int
            get() = R.string.ply_modal_alert_in_app_success_button

        override fun onDismiss() {
            block?.invoke()
        }
    }

    @ExcludeGenerated
    class InAppError(val error: PLYError?, val block: (() -> Unit)? = null) : PLYAlertMessage() {
        override val titleKey: Int
            get() = R.string.ply_modal_alert_in_app_error_title

        /**
         * Null when error is null or carries no message.
         */
        override val contentMessage: String?
            get() = error?.message

        override val buttonKey: Int
            get() = R.string.ply_modal_alert_in_app_error_button

        override fun onDismiss() {
            block?.invoke()
        }
    }

    @ExcludeGenerated
    class InAppRestorationSuccess(val block: (() -> Unit)?) : PLYAlertMessage() {
        override val titleKey: Int
            get() = R.string.ply_modal_alert_in_app_successfull_restore_message_title

        override val contentKey: Int
            get() = R.string.ply_modal_alert_in_app_restore_status_success_content

        override val buttonKey: Int
            get() = R.string.ply_modal_alert_in_app_success_button

        override fun onDismiss() {
            block?.invoke()
        }
    }


    @ExcludeGenerated
    class InAppRestorationError(val error: PLYError?) : PLYAlertMessage() {
        override val titleKey: Int
            get() = R.string.ply_modal_alert_in_app_restoration_error_title

        override val contentMessage: String?
            get() = error?.message

        override val buttonKey: Int
            get() = R.string.ply_modal_alert_in_app_error_button
    }

    @ExcludeGenerated
    class InAppOptionChangedSuccess(val renewalDate: String?, val block: (() -> Unit)?) : PLYAlertMessage() {
        override val titleKey: Int
            get() = R.string.ply_modal_downgrade_title

        /**
         * Joins the description and the date with one space; with a null renewalDate the text is
         * the description followed by a trailing space. Unlike the base getters, this one reads
         * PLYManager.safeContext.
         */
        override val contentMessage: String
            get() = "${PLYManager.safeContext?.plyString(R.string.ply_modal_downgrade_description)} ${renewalDate ?: ""}"

        override val buttonKey: Int
            get() = R.string.ply_modal_downgrade_button

        override fun onDismiss() {
            block?.invoke()
        }
    }


    @ExcludeGenerated
    class InAppDeferred(val block: (() -> Unit)?) : PLYAlertMessage() {
        override val titleKey: Int
            get() = R.string.ply_modal_alert_in_app_deferred_title

        override val contentKey: Int
            get() = R.string.ply_modal_alert_in_app_deferred_content

        override val buttonKey: Int
            get() = R.string.ply_modal_alert_in_app_deferred_button

        override fun onDismiss() {
            block?.invoke()
        }
    }

    @ExcludeGenerated
    object HuaweiAccountNotLogged : PLYAlertMessage() {
        override val titleKey: Int
            get() = R.string.ply_modal_huawei_not_logged_title

        override val contentKey: Int
            get() = R.string.ply_modal_huawei_not_logged_description

        override val buttonKey: Int
            get() = R.string.ply_modal_huawei_not_logged_button

    }
}
