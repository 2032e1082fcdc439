/*
 * Keeps a bounded in-memory queue of EventDto values and mirrors it as a JSON string in a private
 * SharedPreferences file. Each add or remove changes the queue under the queue's lock, then starts
 * a background write of the whole queue. loadEvents restores the queue from that JSON and marks
 * the storage as loaded.
 */
package io.fenteno.storage

import android.content.Context
import android.content.SharedPreferences
import io.fenteno.common.fentenoScope
import io.fenteno.ext.PLYLogger
import io.fenteno.managers.PLYManager
import io.fenteno.network.EventDto
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal class PLYEventStorage(
    private val context: Context
) {
    companion object {
        const val PREFERENCES_NAME = "io.fenteno.preferences.events"
        const val KEY_EVENTS = "events"
        /**
         * Read from the manager's configuration when the companion is first used; with
         * eventsBatchMaxSize of 10 the queue holds at most 100 events.
         */
        val MAX_QUEUE_SIZE = PLYManager.storage.configuration.eventsBatchMaxSize * 10
    }

    val eventsQueue = ConcurrentLinkedQueue<EventDto>()

    val preferences: SharedPreferences by lazy {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Set by loadEvents whether the stored JSON was missing, decoded or failed to decode.
     */
    var eventsLoaded = false

    fun addEvent(event: EventDto) {
        synchronized(eventsQueue) {
            // Full queue, for example 100 of 100: the head, being the oldest, is dropped before
            // the append, so the size stays at the cap.
            if (eventsQueue.size >= MAX_QUEUE_SIZE) {
                // Remove oldest event
                eventsQueue.poll()
            }
            eventsQueue.add(event)
            saveEvents()
        }
    }


    /**
     * The snapshot is taken when the IO coroutine runs, so several quick calls may each write the
     * same later state.
     */
    private fun saveEvents() = fentenoScope.launch(Dispatchers.IO) {
        synchronized(preferences) {
            val eventsList = eventsQueue.toList()
            val jsonString = Json.encodeToString(eventsList)
            preferences.edit().putString(KEY_EVENTS, jsonString).apply()
        }
    }


    suspend fun loadEvents() = withContext(Dispatchers.IO) {
        synchronized(preferences) {
            val jsonString = preferences.getString(KEY_EVENTS, null)
            if (jsonString != null) {
                try {
                    val eventsList = Json.decodeFromString<List<EventDto>>(jsonString)
                    // The queue is replaced only after decoding succeeds; on bad JSON it is left
                    // unchanged.
                    eventsQueue.clear()
                    eventsQueue.addAll(eventsList)
                } catch (e: Exception) {
                    PLYLogger.e("Error decoding JSON: ${e.message}", e)
                }
            }
            eventsLoaded = true
        }
    }



    fun removeEvents(events: Set<EventDto>) {
        synchronized(eventsQueue) {
            // Matches by equality, so every queued event equal to one in the set is removed.
            eventsQueue.removeAll(events)
            saveEvents()
        }
    }

}
