/*
 * Sends a batch of events in one POST, wrapped in EventBody, to the events path relative to the
 * base URL of the Retrofit instance held by the given service.
 */
package io.fenteno.network

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

internal class PLYAnalyticsRepository(private val service: AnalyticsService) {

    interface AnalyticsApiService {
        @POST("events")
        suspend fun sendEvents(@Body body: EventBody): Response<Void>
    }

    suspend fun sendEvents(events: List<EventDto>): Response<Void> {
        return service.retrofit.create(AnalyticsApiService::class.java).sendEvents(
            EventBody(events)
        )
    }

}
