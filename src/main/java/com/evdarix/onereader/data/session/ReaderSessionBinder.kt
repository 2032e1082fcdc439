/*
 * Wraps a ReaderSession in a Binder stored in a Bundle under the key "ReaderSession", so it can
 * travel in Intent extras; get unwraps it again.
 */
package com.evdarix.onereader.data.session

import android.content.Intent
import android.os.Binder
import android.os.Bundle
import android.util.Log

class ReaderSessionBinder(private val readerSession: ReaderSession) : Binder() {

    companion object {

        private const val TAG = "ReaderSessionBinder"

        fun from(readerSession: ReaderSession): Bundle {

            Log.v(TAG, "put $readerSession")

            return Bundle().apply { putBinder("ReaderSession", ReaderSessionBinder(readerSession)) }

        }

        fun get(intent: Intent): ReaderSession? = try {

            val readerSession = (intent.extras!!.getBinder("ReaderSession") as ReaderSessionBinder).readerSession

            Log.v(TAG, "get $readerSession")

            readerSession

        } catch (e: Throwable) {
            // Missing extras, a missing binder or a binder of another class all land here and give
            // null.
            null
        }

    }


}
