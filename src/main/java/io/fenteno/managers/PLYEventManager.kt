/*
 * Receives app events, forwards them to a listener and to campaign processing, stores the tracked
 * ones in a persistent queue, and uploads that queue in batches. newEvent runs on a background
 * coroutine: it notifies the listener on the main thread, enqueues event DTOs, updates
 * presentation data, loads stored events on first use, and flushes at once for high-priority
 * events or after a load that found events. The eventsQueue object is the lock shared by newEvent,
 * sendEventsBatch and the periodic loop. The periodic loop starts only when no active loop exists
 * and the queue is non-empty, and stops itself after two empty checks in a row.
 */
package io.fenteno.managers

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import io.fenteno.common.PLYCoroutineScope
import io.fenteno.ext.PLYEvent
import io.fenteno.ext.PLYLogger
import io.fenteno.ext.Fenteno
import io.fenteno.network.AnalyticsService
import io.fenteno.network.PLYAnalyticsRepository
import io.fenteno.network.toEventDto
import io.fenteno.storage.PLYEventStorage
import io.fenteno.storage.userData.PLYUserDataStorage
import io.fenteno.views.currentDate
import io.fenteno.views.isSameDay
import io.fenteno.views.toDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Date

internal object PLYEventManager : PLYCoroutineScope, DefaultLifecycleObserver {

    private val analyticsService: AnalyticsService by lazy {
        AnalyticsService(
            PLYManager.networkInterceptor,
            PLYManager.analyticsInterceptor
        )
    }
    private val analyticsRepository: PLYAnalyticsRepository by lazy { PLYAnalyticsRepository(analyticsService) }

    /**
     * As a SupervisorJob, a failing child coroutine does not cancel its siblings.
     */
    override val job: Job = SupervisorJob()
    internal val eventsBatchSize: Int by lazy { PLYManager.storage.configuration.eventsBatchMaxSize }
    /**
     * Held in seconds: newEvent multiplies it by 1000, so 30 gives a 30000 ms interval.
     */
    internal val eventsBatchFrequency: Long by lazy { PLYManager.storage.configuration.eventsBatchFrequency }
    internal val eventStorage: PLYEventStorage by lazy { PLYEventStorage(PLYManager.context) }

    private const val MAX_CONSECUTIVE_EMPTY_QUEUE_COUNT = 2

    /**
     * Increased on each empty check of the periodic loop and reset to 0 whenever that loop finds
     * events and sends a batch.
     */
    private var consecutiveEmptyQueueCount = 0

    internal var periodicTaskJob: Job? = null

    /**
     * Set and cleared under the queue lock, so at most one upload is in flight.
     */
    private var batchInProgress = false

    private fun shouldStopTasks(): Boolean {
        return consecutiveEmptyQueueCount >= MAX_CONSECUTIVE_EMPTY_QUEUE_COUNT
    }

    /**
     * Returns true when the load left events queued, which makes newEvent flush right away.
     */
    internal suspend fun loadEventsInStorage(): Boolean {
        PLYLogger.d("Loading stored events")

        eventStorage.loadEvents()

        // Wait 3 seconds before checking the queue
        delay(3000)

        return eventStorage.eventsQueue.isNotEmpty()
    }

    fun newEvent(event: PLYEvent) = launch(Dispatchers.Default) {
        PLYLogger.d("Event ${event.name}")
        PLYLogger.d("Event Id: ${event.id}")
        PLYLogger.d("Event Properties: ${event.properties}")

        // An install event reaches the listener and campaigns only on the day it was created; a
        // missing date counts as false.
        val triggerEvent = if (event is PLYEvent.AppInstalled) {
            event.properties.eventCreatedAt?.toDate()?.isSameDay(Date()) == true
        } else true

        withContext(Dispatchers.Main) {
            if (triggerEvent) {
                Fenteno.eventListener?.onEvent(event)
            }
        }

        // With no tracked list nothing is queued; events also named in userAttributesTrackedEvents
        // carry user attributes and session data as well.
        PLYManager.storage.trackedEvents?.let {
            if (it.contains(event.name)) {
                if (PLYManager.storage.configuration.userAttributesTrackedEvents.contains(event.name)) {
                    eventStorage.addEvent(event.toEventDto(PLYUserDataStorage.userAttributes, PLYSessionManager.sessionStorageToMap()))
                } else {
                    eventStorage.addEvent(event.toEventDto())
                }
            }
        }

        if (triggerEvent) {
            PLYCampaignManager.processEvent(
                event,
                PLYManager.storage.configuration.triggers,
                PLYManager.storage.configuration.campaigns
            )
        }


        val eventDate = currentDate
        when (event.name) {
            "PRESENTATION_VIEWED" -> {
                PLYUserDataStorage.onPresentationDisplayed(event, eventDate)
                PLYUserDataStorage.onCampaignDisplayed(event, eventDate)
            }
            "PRESENTATION_CLOSED" -> {
                PLYUserDataStorage.onPresentationClosed(event, eventDate)
            }
            else -> {}
        }

        // Only the first call that finds the storage unloaded pays the load and the 3 second wait.
        var loadedFromStorage = false
        if (!eventStorage.eventsLoaded) {
            loadedFromStorage = loadEventsInStorage()
        }

        if (PLYManager.storage.configuration.highPriorityEvents.contains(event.name) || loadedFromStorage) {
            sendEventsBatch()
        }

        // Checking and starting under the lock stops two concurrent newEvent calls from both
        // starting a loop.
        synchronized(eventStorage.eventsQueue) {
            if (periodicTaskJob == null || periodicTaskJob?.isActive == false) {
                if (eventStorage.eventsQueue.isNotEmpty()) {
                    startPeriodicTasks(eventsBatchFrequency * 1000)
                }
            }
        }
    }

    fun reset() {
        analyticsService.reset()
    }

    /**
     * Takes a snapshot of at most eventsBatchSize events from the head of the queue: with 25
     * queued and a size of 10, the first 10 go out and 15 wait. On success exactly those events
     * are removed; on failure they stay queued for a later attempt.
     */
    internal fun sendEventsBatch() = synchronized(eventStorage.eventsQueue) {
        if (!batchInProgress && eventStorage.eventsQueue.isNotEmpty()) {
            batchInProgress = true
            val eventsToSend = eventStorage.eventsQueue.take(eventsBatchSize)
            launch {
                try {
                    val result = PLYManager.network {
                        analyticsRepository.sendEvents(eventsToSend)
                    }

                    if (result.raw().isSuccessful) {
                        eventStorage.removeEvents(eventsToSend.toSet())

                        PLYLogger.internalLog("Sent ${eventsToSend.size} events successfully, ${eventStorage.eventsQueue.size} events left in queue.")
                    } else {
                        PLYLogger.e("Failed to send ${eventsToSend.size} events: ${result.raw().message}")
                    }
                } finally {
                    synchronized(eventStorage.eventsQueue) {
                        batchInProgress = false
                    }
                }
            }
        }
    }

    /**
     * The first check happens only after one full interval.
     */
    internal fun startPeriodicTasks(interval: Long = 60_000) {
        PLYLogger.internalLog("Starting periodic task to send events every $interval ms.")

        periodicTaskJob = launch {
            if (!isActive) return@launch

            delay(interval)

            while (true) {
                synchronized(eventStorage.eventsQueue) {
                    if (eventStorage.eventsQueue.isEmpty()) {
                        consecutiveEmptyQueueCount++
                        if (shouldStopTasks()) {
                            PLYLogger.internalLog("Queue is empty for 2 consecutive iterations, stopping periodic task.")
                            // Cancelling its own job makes isActive false, so the loop returns
                            // before the next delay.
                            periodicTaskJob?.cancel()
                            periodicTaskJob = null
                        }
                    } else {
                        PLYLogger.internalLog("Queue is not empty (${eventStorage.eventsQueue.size} events), sending batch.")
                        // The upload runs in its own coroutine, so the loop does not wait for it,
                        // and a batch already in flight makes this call do nothing.
                        sendEventsBatch()
                        consecutiveEmptyQueueCount = 0
                    }
                }

                // Attendre le prochain intervalle si la tâche doit continuer
                if (!isActive) return@launch
                delay(interval)
            }
        }
    }

    /**
     * Each lifecycle callback only calls the interface's default.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }
}
