// Part of the stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry
// serves: fetching and drawing the one creative of the local ad stand-in (stubs/backend/AdsService).
// The system property midezo.localServerPort points the ad requests at it; unset, nothing is
// served and every request ends in "no fill".
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.TextView
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONObject

internal class StandInCreative(val id: String, val title: String, val text: String, val background: String) {

    fun view(context: Context): TextView = TextView(context).apply {
        text = "$title\n${this@StandInCreative.text}"
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.parseColor(this@StandInCreative.background))
    }

    companion object {
        /** Asks the stand-in for a creative off the main thread; [done] gets it, or null, on the main thread. */
        fun fetch(adUnitId: String, format: String, done: (StandInCreative?) -> Unit) {
            val main = Handler(Looper.getMainLooper())
            val port = System.getProperty("midezo.localServerPort")?.trim()?.toIntOrNull()
            if (port == null) {
                main.post { done(null) }
                return
            }
            Thread {
                val creative = try {
                    val url = URL("http://127.0.0.1:$port/ads/v1/creatives?unit=${URLEncoder.encode(adUnitId, "UTF-8")}&format=$format")
                    val c = url.openConnection() as HttpURLConnection
                    if (c.responseCode != 200) null else {
                        val data = JSONObject(c.inputStream.use { it.readBytes().decodeToString() }).getJSONObject("data")
                        StandInCreative(data.getString("id"), data.getString("title"), data.getString("text"), data.getString("background"))
                    }
                } catch (e: Exception) {
                    null
                }
                main.post { done(creative) }
            }.start()
        }
    }
}
