/*
 * Implements app.logging.Logger by passing every call to SinkLogger.log with a fixed level, and
 * sends some throwables to Crashlytics first. error reports only a ReportedException, while
 * exception also reports a RecordedErrorException; any other throwable reaches the sinks alone. If
 * no Crashlytics instance can be obtained, the remote step is skipped and the local entry is still
 * written.
 */
package logging

import com.google.firebase.crashlytics.FirebaseCrashlytics
import errors.RecordedErrorException
import reporting.ReportedException

import android.util.Log

object CrashlyticsLogger : app.logging.Logger {
    override fun info(s: String?) {
        SinkLogger.log(4, null, s)
    }

    override fun warn(s: String?) {
        SinkLogger.log(5, null, s)
    }

    override fun error(s: String?, e: Throwable?) {
        if (e is ReportedException) {
            // Without a default FirebaseApp (no Firebase configuration) only the local entry is written.
            val crashlytics = try { FirebaseCrashlytics.getInstance() } catch (x: IllegalStateException) { null }
            if (e == null) {
                Log.w("FirebaseCrashlytics", "A null value was passed to recordException. Ignoring.", null)
            } else {
                crashlytics?.recordException(e)
            }
        }
        SinkLogger.log(6, e, s)
    }

    /**
     * Logged at level 5, the same as warn, not at the level 6 that error uses.
     */
    override fun exception(message: String, e: Throwable?) {
        if (e is RecordedErrorException || e is ReportedException) {
            // Without a default FirebaseApp (no Firebase configuration) only the local entry is written.
            val crashlytics = try { FirebaseCrashlytics.getInstance() } catch (x: IllegalStateException) { null }
            if (e == null) {
                Log.w("FirebaseCrashlytics", "A null value was passed to recordException. Ignoring.", null)
            } else {
                crashlytics?.recordException(e)
            }
        }
        SinkLogger.log(5, e, message)
    }

    override fun debug(s: String?) {
        SinkLogger.log(3, null, s)
    }

}
