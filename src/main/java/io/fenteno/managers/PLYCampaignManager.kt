package io.fenteno.managers

import io.fenteno.common.start
import io.fenteno.ext.PLYEvent
import io.fenteno.ext.PLYLogger
import io.fenteno.models.PLYCampaign
import io.fenteno.models.PLYTrigger
import io.fenteno.storage.userData.PLYUserDataStorage
import io.fenteno.views.currentTimestamp
import io.fenteno.views.toEpoch

/**
 * Turns an event into the display of a campaign's paywall: the triggers named after the event
 * start their action with the ids of their campaigns that are still eligible on this device.
 */
internal object PLYCampaignManager {

    suspend fun processEvent(event: PLYEvent, triggers: List<PLYTrigger>, campaigns: List<PLYCampaign>) {
        val now = currentTimestamp
        val displayed = PLYUserDataStorage.userData.campaigns
        triggers.filter { it.eventName == event.name }.forEach { trigger ->
            val campaignIds = campaigns
                .filter { trigger.id in it.triggerIds }
                .filter {
                    val entity = displayed[it.id]
                    it.isEligible(entity?.displayCount ?: 0, entity?.lastDisplayDate?.toEpoch(), now)
                }
                .map { it.id }
            if (campaignIds.isEmpty()) return@forEach
            PLYLogger.d("[Campaigns] ${event.name} triggers campaigns $campaignIds")
            trigger.action.start(event.name, campaignIds)
        }
    }
}
