package com.midezo.kmm.logic.comment

import kotlinx.serialization.Serializable

/** The reader as the comments service knows them. */
@Serializable
data class ViafouraSession(val userId: String, val name: String)
