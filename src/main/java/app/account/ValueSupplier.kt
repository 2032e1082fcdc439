/*
 * Returns a value chosen by kind from target, which each branch casts to the type it expects. Kind
 * 0 has a side effect: it ends the password screen with RESULT_OK and the email, and it returns
 * Unit.
 */
package app.account

import android.app.Activity
import android.content.Intent
import di.CacheManagerProvider
import fr.torrolix.midezo.clone.iaudio.ui.IAudioPlayActivity
import fr.torrolix.midezo.clone.ui.authentication.pasword.ChangePasswordActivity
import io.fenteno.views.presentation.PLYPresentationView
import reflect.PropertyAccessor
import store.CacheStore

class ValueSupplier(val target: Any?, val kind: Int) : () -> Any? {
    override fun invoke() = someFun()

    private fun someFun(): Any? = when (kind) {
        0 -> (target as ChangePasswordActivity).let { activity ->
            val viewModel = activity.viewModel
            val emailFlow = viewModel.emailFlow
            // The email is read once, at click time; a null value is still put as the extra.
            val email: String? = emailFlow.value

            Intent()
                .putExtra("ChangePasswordActivity.EXTRA_EMAIL", email)
                .also { intent ->
                    activity.setResult(Activity.RESULT_OK, intent)
                }
            activity.finish()
        }
        // Reads the first accessor; an empty list throws IndexOutOfBoundsException.
        1 -> (target as List<PropertyAccessor>)[0].get()
        2 -> CacheStore((target as CacheManagerProvider).cacheManager)
        3 -> PLYPresentationView.g(target as PLYPresentationView)
        else -> (target as IAudioPlayActivity).intent.getStringExtra("IAudioPlayActivity.iaudio_audio_id")
    }
}
