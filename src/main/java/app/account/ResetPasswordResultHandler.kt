package app.account

import androidx.lifecycle.viewModelScope
import app.logging.LoggerProvider
import kotlinx.coroutines.launch

// The reset request's callbacks: kind 0 gets its failure, kind 1 its answer.
class ResetPasswordResultHandler(private val viewModel: ChangePasswordViewModel, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                LoggerProvider.logger.error("[ChangePasswordViewModel] resetPassword", value as Throwable)
                viewModel.errorFlow.tryEmit(value)
            }
            // The event has no buffer: emit waits for the screen's collector (tryEmit would drop it).
            else -> viewModel.viewModelScope.launch { viewModel.eventFlow.emit(Unit) }
        }
    }
}
