/*
 * Callback interface notified when a user attribute is set or removed, together with its source.
 * Both methods default to doing nothing, so implementers override only the ones they need.
 */
package io.fenteno.ext

import io.fenteno.storage.userData.PLYUserAttributeSource
import io.fenteno.storage.userData.PLYUserAttributeType

interface UserAttributeListener {
    fun onUserAttributeSet(key: String, type: PLYUserAttributeType, value: Any, source: PLYUserAttributeSource) {}
    fun onUserAttributeRemoved(key: String, source: PLYUserAttributeSource) {}
}
