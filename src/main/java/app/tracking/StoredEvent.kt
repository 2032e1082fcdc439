package app.tracking

/**
 * isJson is fixed at construction, and data is a val so it cannot go stale; isSent can change
 * later.
 */
class StoredEvent internal constructor(val data: String, val time: Long, val rowId: Long?, var isSent: Boolean) {
    // True when the payload is wrapped in braces like a JSON object.
    val isJson: Boolean = data.startsWith("{") && data.endsWith("}")

    companion object {
        val COLUMN_NAMES: Array<String> = arrayOf("_id", "data", "time", "isSent")
    }
}
