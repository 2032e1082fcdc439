package com.midezo.kmm.logic.tracking

/**
 * The tracking values that a service answer carries in its meta (see MetaResultDTO.tracking).
 */
typealias TrackingEntity = Map<String, String?>
