package app.common

import app.logging.LoggerProvider

class FontScaleErrorHandler2(private val ratio: Float) : Function1<Throwable, Unit> {
  override fun invoke(error: Throwable) {
    LoggerProvider.logger.debug("Accessibility: ArticleDetailsHtmlViewHolder scaleFont ratio: $ratio, error: $error")
  }
}
