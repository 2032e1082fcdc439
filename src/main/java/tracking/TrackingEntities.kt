package tracking

import com.midezo.kmm.logic.tracking.TrackingEntity

/** Tracking values for a result that no service answer came with: none. */
fun createTrackingEntity(): TrackingEntity = emptyMap()
