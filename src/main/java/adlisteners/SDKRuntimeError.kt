/*
 * Holds one runtime error report as an id, an optional message and an optional component id, with
 * value equality over all three fields and a readable string form.
 */
package adlisteners


/**
 * Error reported at runtime. [id] is the error kind, from 1 to 7, shown by name in [toString].
 */
class SDKRuntimeError(
    @JvmField val id: Int,
    @JvmField val message: String?,
    @JvmField val componentId: Int?,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SDKRuntimeError) {
            return false
        }
        if (id != other.id) {
            return false
        }
        if (message != other.message) {
            return false
        }
        if (componentId != other.componentId) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // Kotlin's nullable hashCode yields 0 for null, so id 2 with null message and null
        // component gives (2*31+0)*31+0 = 1922.
        val hash = (Integer.hashCode(id) * 31 + message.hashCode()) * 31
        return componentId.hashCode() + hash
    }

    override fun toString(): String {
        // Ids outside 1..7 print as the text null; id 3 prints as MEDIA_FILE_TIMEOUT.
        val idName = when (id) {
            1 -> "MEDIA_FILE_GENERAL_ERROR"
            2 -> "MEDIA_FILE_NOT_FOUND"
            3 -> "MEDIA_FILE_TIMEOUT"
            4 -> "MEDIA_FILE_UNSUPPORTED"
            5 -> "MEDIA_FILE_DISPLAYING_ERROR"
            6 -> "MEDIA_FILE_JS_ERROR"
            7 -> "UNDEFINED_ERROR"
            else -> "null"
        }
        return StringBuilder("SDKRuntimeError(id=").append(idName).append(", message=").append(message)
            .append(", componentId=").append(componentId).append(')').toString()
    }
}
