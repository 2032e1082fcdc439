/*
 * Orders values with one of several orderings chosen by the constructor's kind, and casts both
 * arguments to the type that ordering expects, so mismatched elements throw ClassCastException.
 * Kind 1 compares AnrReports only while CrashGuard reports no crash, and kinds outside 0–3 treat
 * every pair as equal.
 */
package com.batch.android.comparators

import anr.AnrReport
import anr.AnrReportSender
import crashguard.CrashGuard
import java.util.concurrent.atomic.AtomicBoolean

// Picks one of several orderings depending on kind.
class SwitchComparator(@JvmField val kind: Int) : java.util.Comparator<Any?> {
    override fun compare(lhs: Any?, rhs: Any?): Int = when (kind) {
        0 -> AroundComponent.compareEntries(
            lhs as com.batch.android.model.Entry,
            rhs as com.batch.android.model.Entry
        )
        // Reversed operands sort higher priority first: priorities 5 and 2 give 2.compareTo(5),
        // negative, so the 5 entry comes first.
        2 -> run {
            val a = lhs as subtitle.Decoder.Entry
            val b = rhs as subtitle.Decoder.Entry
            // Descending by priority
            b.priority.compareTo(a.priority)
        }
        3 -> run {
            val a = lhs as sorting.SortedList.Node
            val b = rhs as sorting.SortedList.Node
            a.item.index.compareTo(b.item.index)
        }
        1 -> run {
            val a = lhs as AnrReport?
            val b = rhs as AnrReport?
            val enabled: AtomicBoolean = AnrReportSender.enabled
            var result = 0
            if (!CrashGuard.isCrashing(AnrReportSender::class.java)) {
                try {
                    // A null report throws at !!; the catch hands it to CrashGuard and result
                    // stays 0.
                    result = a!!.compareTo(b!!)
                } catch (e: Throwable) {
                    CrashGuard.handleThrowable(AnrReportSender::class.java, e)
                }
            }
            result
        }
        else -> {
            val first = lhs as Int?
            val second = rhs as Int?
            val table: IntArray = lookup.Tables.table
            // Only nulls or Ints pass the casts; every such pair compares equal.
            0
        }
    }
}
