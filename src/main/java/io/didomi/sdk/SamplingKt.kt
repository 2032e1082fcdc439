/*
 * Decides whether an API event's user is sampled by comparing the last two hex digits of the user
 * id against the event's rate. A missing or invalid id or rate counts as sampled.
 */
package io.didomi.sdk

internal fun ApiEvent.isUserSampled(): Boolean {
    val userId = this.user.id ?: return true
    val rate = this.rate

    return try {
        val isUUIDValid = userId.length == 36 && userId != "00000000-0000-0000-0000-000000000000"

        if (!isUUIDValid || rate <= 0 || rate > 1) {
            return true
        }

        // Example with rate 0.5: suffix "80" gives 128/255 ≈ 0.502 > 0.5, so the user is sampled.
        // A non-hex suffix throws and ends in the catch, which also returns true.
        val lastTwoHexDigitsValue = Integer.parseInt(userId.substring(userId.length - 2), 16)
        val normalizedUserValue = lastTwoHexDigitsValue / 255.0
        normalizedUserValue > rate
    } catch (e: Exception) {
        Log.e("Error while checking user UUID in API event", e)
        true
    }
}
