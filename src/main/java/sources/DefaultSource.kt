package sources

import android.content.AsyncQueryHandler
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.net.Uri
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData

/**
 * The car connection of a phone: whether it is projected to a car. The Android Auto host publishes
 * the state through a content provider and broadcasts each change; while observed, the state is read
 * when it becomes active and again on each broadcast. A host that is missing or answers no state
 * counts as not connected.
 */
class DefaultSource(context: Context) : LiveData<Int>() {
    companion object {
        const val CONNECTION_TYPE_NOT_CONNECTED = 0
        const val CONNECTION_TYPE_NATIVE = 1

        const val ACTION_CAR_CONNECTION_UPDATED = "androidx.car.app.connection.action.CAR_CONNECTION_UPDATED"
        const val CAR_CONNECTION_STATE = "CarConnectionState"
        val HOST_URI: Uri = Uri.parse("content://androidx.car.app.connection")
        private const val QUERY_TOKEN = 42
    }

    private val context = context.applicationContext

    private val queryHandler = object : AsyncQueryHandler(context.contentResolver) {
        override fun onQueryComplete(token: Int, cookie: Any?, cursor: Cursor?) {
            value = cursor.use { readType(it) }
        }
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = query()
    }

    override fun onActive() {
        ContextCompat.registerReceiver(
            context, receiver, IntentFilter(ACTION_CAR_CONNECTION_UPDATED), ContextCompat.RECEIVER_EXPORTED
        )
        query()
    }

    override fun onInactive() {
        context.unregisterReceiver(receiver)
        queryHandler.cancelOperation(QUERY_TOKEN)
    }

    private fun query() = queryHandler.startQuery(
        QUERY_TOKEN, null, HOST_URI, arrayOf(CAR_CONNECTION_STATE), null, null, null
    )

    private fun readType(cursor: Cursor?): Int {
        val column = cursor?.getColumnIndex(CAR_CONNECTION_STATE) ?: -1
        return if (column < 0 || !cursor!!.moveToNext()) CONNECTION_TYPE_NOT_CONNECTED else cursor.getInt(column)
    }
}
