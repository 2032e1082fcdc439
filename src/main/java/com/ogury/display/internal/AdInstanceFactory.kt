/*
 * Builds AdInstance objects that all share the Context given at construction and pass through the
 * config, type, mediation and preload flag unchanged.
 */
package com.ogury.display.internal

import android.content.Context
import io.presage.common.AdConfig
import io.presage.common.Mediation
import java.util.UUID

internal class AdInstanceFactory(private val context: Context,
                                 private val uuidUtils: UuidGenerator) {
    constructor(context: Context) : this(context, UuidGenerator())

    fun createAd(adConfig: AdConfig,
                 adType: AdType,
                 mediation: Mediation?,
                 preload: Boolean): AdInstance {
        // Each call draws a new random UUID string as the instance id, so two calls with identical
        // arguments still produce different ids.
        return AdInstance(context, UUID.randomUUID().toString(), mediation, adConfig, adType,
            preload)
    }
}
