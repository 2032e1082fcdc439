package purchase

import app.logging.LoggerProvider
import io.fenteno.models.PLYError

/**
 * The paywall SDK's start result: a start that fails is logged, and the app goes on without the
 * paywall's offers.
 */
class StartCallback : (Boolean, PLYError?) -> Unit {
    override fun invoke(initialized: Boolean, error: PLYError?) {
        if (!initialized) {
            LoggerProvider.logger.error("The paywall SDK did not start", error)
        }
    }
}
