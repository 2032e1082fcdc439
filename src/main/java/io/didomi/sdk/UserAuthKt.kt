/*
 * Derives a string key of "#" plus the UserAuth's hashCode, e.g. "#42".
 */
package io.didomi.sdk

import io.didomi.sdk.user.model.UserAuth

internal val UserAuth.hashKey: String
    get() {
        return "#${hashCode()}"
    }
