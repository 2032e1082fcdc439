package logging

import Y6.d_2
import c7.A_2
import c7.v_2
import errors.RecordedErrorException
import reporting.ReportedException

import android.util.Log

import java.util.Collections

/**
 * Levels follow android.util.Log priorities: 3 debug, 4 info, 5 warn, 6 error.
 */
object CrashlyticsLogger : app.logging.Logger2 {
    override fun info(s: String) {
        Logger2.info(s)
    }

    override fun warn(s: String) {
        Logger2.log(5, null, s)
    }

    override fun error(s: String, e: Throwable?) {
        // Only ReportedException is passed on here; every error is still logged locally at level
        // 6.
        if (e is ReportedException) {
            val crashlytics = d_2.a()
            if (e == null) {
                Log.w("FirebaseCrashlytics", "A null value was passed to recordException. Ignoring.", null)
            } else {
                // The exception is passed on with no custom keys.
                val map = Collections.emptyMap<String, String>()
                val core: A_2 = crashlytics.a
                core.o.a.a(v_2(core, e, map))
            }
        }
        Logger2.log(6, e, s)
    }

    override fun exception(message: String, e: Throwable?) {
        // Both exception types are passed on, but the local entry is written at level 5, not 6.
        if (e is RecordedErrorException || e is ReportedException) {
            val crashlytics = d_2.a()
            if (e == null) {
                Log.w("FirebaseCrashlytics", "A null value was passed to recordException. Ignoring.", null)
            } else {
                val map = Collections.emptyMap<String, String>()
                val core: A_2 = crashlytics.a
                core.o.a.a(v_2(core, e, map))
            }
        }
        Logger2.log(5, e, message)
    }

    override fun debug(s: String) {
        Logger2.log(3, null, s)
    }

}
