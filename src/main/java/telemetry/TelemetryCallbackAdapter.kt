/*
 * One object serving four callback roles. It reads stored transport events from a cursor, requests
 * cloudbridge settings when a boolean callback reports true, tears down a player session on a
 * player event, and receives metrics events. The methods share no fields, so none depends on
 * another having run first.
 */
package telemetry

import android.database.Cursor
import android.util.Base64
import app.metrics.MetricsEvent
import app.support.PlayerSession
import cloudbridge.CloudBridgeSettings
import cloudbridge.GraphCallback
import common.Callbacks.ObjectConsumer
import common.Exceptions
import events.TransportEvent
import graph.ApiRequest
import graph.HttpVerb
import graph.LogCategory
import graph.SdkConfig
import org.json.JSONException
import playback.PlayerEvents.PlayerEventCallback
import priorities.EventPriorityMapper
import sdkcore.FeatureGate.BooleanCallback
import sdkcore.SdkLogger
import storage.CursorMapper
import tv.melsadex.android.exoplayer2.r_2

class TelemetryCallbackAdapter : CursorMapper,
    ObjectConsumer,
    BooleanCallback,
    PlayerEventCallback {
    override fun apply(cursor: Any): Any {
        cursor as Cursor
        val arrayList = ArrayList<TransportEvent>()
        // Reads from the cursor's current position to its end. A cursor with no remaining rows
        // gives an empty list.
        while (cursor.moveToNext()) {
            // Columns are read by index: 1 is the backend name, 2 is the priority code and 3 is
            // the Base64 extras. A null backend name aborts the whole read with a
            // NullPointerException.
            val backendName = cursor.getString(1) ?: throw NullPointerException("Null backendName")
            val priority = EventPriorityMapper.fromInt(
                cursor.getInt(2)
            )
            val extras = cursor.getString(3)
            // Flag 0 is Base64.DEFAULT. A null extras column gives a null payload rather than an
            // empty array.
            val byteArr: ByteArray? = if (extras == null) null else Base64.decode(extras, 0)
            arrayList.add(TransportEvent(backendName, byteArr, priority))
        }
        return arrayList
    }

    override fun onEnabled(enabled: Boolean) {
        if (enabled) {
            val tag: String? = CloudBridgeSettings.TAG
            val category = LogCategory.APP_EVENTS
            try {
                // The path joins the application id with cloudbridge_settings. For example, id 123
                // gives /123/cloudbridge_settings.
                val request = ApiRequest(
                    null,
                    "/" + SdkConfig.applicationId() + "/cloudbridge_settings",
                    null,
                    HttpVerb.GET,
                    GraphCallback(),
                    32
                )
                SdkLogger.log(
                    category,
                    tag as String,
                    " \n\nCreating Graph Request: \n=============\n%s\n\n ",
                    request
                )
                request.execute()
            } catch (e: JSONException) {
                SdkLogger.log(
                    category,
                    tag as String,
                    " \n\nGraph Request Exception: \n=============\n%s\n\n ",
                    Exceptions.describe(e)
                )
            }
        }
    }

    override fun onPlayerEvent(listener: r_2.b_2) {
        // A listener that is not a PlayerSession fails this cast before any teardown. Otherwise
        // pause, detach and release run in that order on the same session.
        val playerSession = listener as PlayerSession
        playerSession.pause()
        playerSession.detach()
        playerSession.release()
    }

    override fun invoke(event: Any) {
        event as MetricsEvent
    }

}
