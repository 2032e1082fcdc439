/*
 * Deserialized response carrying a single token string, tagged with Marker.
 */
package com.midezo.kmm.data.comment

import kotlinx.serialization.Serializable
import marker.Marker

@Serializable
data class LogoraTokenResponse(val token: String) : Marker
