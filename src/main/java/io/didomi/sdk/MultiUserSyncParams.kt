/*
 * Holds the agent, device, SDK, source, user and endpoint settings for a multi-user sync request.
 * A mutable parameters map is filled in after construction, and equality and hashing are written
 * by hand.
 */
package io.didomi.sdk

data class MultiUserSyncParams(
    val agent: String,
    val deviceId: String,
    val sdkVersion: String,
    val sourceType: String,
    val users: Array<DidomiUserParameters>,
    val apiKey: String,
    val domain: String
) {
    /**
     * Declared in the body, so it is outside the constructor fields and ignored by equals and
     * hashCode; two instances with different maps compare equal.
     */
    val parameters = mutableMapOf<String, String>()

    // The users array is left out of equality and hashing
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MultiUserSyncParams

        if (agent != other.agent) return false
        if (deviceId != other.deviceId) return false
        if (sdkVersion != other.sdkVersion) return false
        if (sourceType != other.sourceType) return false
        if (apiKey != other.apiKey) return false
        if (domain != other.domain) return false

        return true
    }

    /**
     * Folds the same six fields that equals compares, multiplying by 31 at each step, so equal
     * instances always get equal hashes.
     */
    override fun hashCode(): Int {
        var result = agent.hashCode()
        result = 31 * result + deviceId.hashCode()
        result = 31 * result + sdkVersion.hashCode()
        result = 31 * result + sourceType.hashCode()
        result = 31 * result + apiKey.hashCode()
        result = 31 * result + domain.hashCode()
        return result
    }
}
