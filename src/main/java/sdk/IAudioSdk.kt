package sdk

import app.logging.Logger
import app.logging.LoggerProvider

/** The audio SDK's entry point, as the queue's move callback reaches its logger: the app's logger. */
object IAudioSdk {
    fun logger(): Logger = LoggerProvider.logger
}
