/*
 * Checks that CrashlyticsLogger forwards messages to the sinks in SinkLogger.logs with Android Log
 * priorities, masks password values, drops null messages, and logs a reported error locally with
 * its exception.
 */
package logging

import android.util.Log
import app.logging.LoggerProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import reporting.ReportedException
import sinks.LogSink

@RunWith(RobolectricTestRunner::class)
class CrashlyticsLoggerTest {
    private val entries = mutableListOf<Pair<Int, String>>()
    /**
     * The sink records each priority and message as a pair, in call order.
     */
    private val sink = LogSink { priority, message -> entries += priority to message }

    @After
    fun removeSink() {
        // SinkLogger.logs is global, so the sink is removed after each test to keep later tests
        // from writing to this list.
        SinkLogger.logs.remove(sink)
    }

    @Test
    fun levelsFollowLogPrioritiesAndSecretsAreMasked() {
        SinkLogger.logs.add(sink)
        // LoggerProvider.logger is set globally; the first test goes through it, and the second
        // calls CrashlyticsLogger directly.
        LoggerProvider.logger = CrashlyticsLogger

        LoggerProvider.logger.debug("login with password=hunter2")
        LoggerProvider.logger.warn("slow")
        LoggerProvider.logger.info(null)

        // The password value is replaced with [HIDDEN], and the null info call left no entry.
        assertEquals(listOf(Log.DEBUG to "login with password=[HIDDEN]", Log.WARN to "slow"), entries)
    }

    @Test
    fun aReportedErrorIsLoggedLocallyWithoutFirebase() {
        SinkLogger.logs.add(sink)

        CrashlyticsLogger.error("Outbrain failed", ReportedException("boom"))

        assertEquals(Log.ERROR, entries.single().first)
        // The entry is the message, a newline, then the exception's class name and message.
        assertTrue(entries.single().second.startsWith("Outbrain failed\nreporting.ReportedException: boom"))
    }
}
