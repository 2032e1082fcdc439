package app.tracking

import md.s_2

/**
 * isJson is fixed at construction, and data is a val so it cannot go stale; isSent can change
 * later.
 */
class StoredEvent internal constructor(val data: String, val time: Long, val rowId: Long?, var isSent: Boolean) {
    // True when the payload is wrapped in braces like a JSON object.
    val isJson: Boolean = s_2.x(data, "{", false) && s_2.q(data, "}", false)

    companion object {
        val COLUMN_NAMES: Array<String> = arrayOf("_id", "data", "time", "isSent")
    }
}
