package app.account

import app.logging.LoggerProvider

// The reset request's callbacks: kind 0 gets its failure, kind 1 its answer.
class ResetPasswordResultHandler(private val viewModel: ChangePasswordViewModel, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                LoggerProvider.logger.error("[ChangePasswordViewModel] resetPassword", value as Throwable)
                viewModel.errorFlow.tryEmit(value)
            }
            // Lost unless the screen is collecting: the event has no buffer.
            else -> viewModel.eventFlow.tryEmit(Unit)
        }
    }
}
