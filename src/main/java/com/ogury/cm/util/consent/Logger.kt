/*
 * Thin wrapper over android.util.Log for debug and error output. Overloads without a tag parameter
 * log under the fixed tag consent_sdk, and the others use the caller's tag.
 */
package com.ogury.cm.util.consent

import android.util.Log

object Logger {

        private const val TAG = "consent_sdk"

        fun d(message: String) {
            Log.d(TAG, message)
        }

        fun e(message: String) {
            Log.e(TAG, message)
        }

        fun d(tag: String, message: String) {
            Log.d(tag, message)
        }

        fun e(tag: String, message: String) {
            Log.e(tag, message)
        }

        fun e(tag: String, message: String, error: Throwable) {
            Log.e(tag, message, error)
        }

        fun e(message: String, error: Throwable) {
            Log.e(TAG, message, error)
        }

        /**
         * Logs the throwable under the default tag, with the fixed message caught_error.
         */
        fun e(error: Throwable) {
            Log.e(TAG, "caught_error", error)
        }


}
