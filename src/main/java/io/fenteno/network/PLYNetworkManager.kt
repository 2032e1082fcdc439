/*
 * Keeps the last millisecond duration for each phase key. startRecording clears the map and turns
 * recording on. stopRecording logs the map, turns recording off and returns the live map.
 */
package io.fenteno.network

import io.fenteno.ext.PLYLogger

object PLYNetworkManager {

    internal var recordHttpCall = true

    private val map = HashMap<String, Long>()

    fun record(key: String, time: Long) {

        // A repeated key replaces its earlier value.
        map[key] = time
    }

    fun startRecording() {
        map.clear()

        recordHttpCall = true
    }

    fun stopRecording(): java.util.HashMap<String, Long> {
        PLYLogger.internalLog("Network call duration")
        PLYLogger.internalLog(map.toString())

        recordHttpCall = false
        return map
    }
}
