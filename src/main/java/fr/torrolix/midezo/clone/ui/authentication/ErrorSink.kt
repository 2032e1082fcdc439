/*
 * Logs each non-null error from the view model, hides the loading overlay, then shows an error
 * dialog; null emissions are ignored.
 */
package fr.torrolix.midezo.clone.ui.authentication

import android.view.View

import app.logging.LoggerProvider
import app.deeplink.ErrorDialogs

import kotlinx.coroutines.flow.FlowCollector

internal class ErrorSink(
    private val activity: AuthenticationActivity,
) : FlowCollector<Throwable?> {
    override suspend fun emit(value: Throwable?) {
        value?.let { throwable ->
            LoggerProvider.logger.error("AuthenticationActivity", throwable)
            activity.binding.loadingView.visibility = View.GONE
            ErrorDialogs.showError(activity, throwable)
        }
    }
}
