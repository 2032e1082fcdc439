/*
 * Declares the text styling and sizing operations that concrete screens must supply. Static
 * helpers cover reading the app's private shared preferences, checking the screen size class,
 * forwarding a bottom margin to an audio-player host and converting dp to pixels. None of the
 * helpers touch instance state, so they can be called without a UiBase.
 */
package app.util.device

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.Typeface
import androidx.fragment.app.FragmentActivity
import app.api.Api
import app.storage.PreferenceStorage
import app.storage.SessionStorage
import com.evdarix.onereader.audio.ORAudioPlayerInteractor
import com.evdarix.onereader.data.SharedPrefKeys

abstract class UiBase {

  constructor(
    api: Api,
    sessionStorage: SessionStorage,
    storage: PreferenceStorage
  )

  constructor()

  abstract val title: String

  abstract fun setTextStyle(stringId: Int)

  abstract fun getTextSize(view: Any?): Float

  abstract fun setTextSizeFor(view: Any?, size: Float)

  abstract fun setTypeface(typeface: Typeface?, isBold: Boolean)

  companion object {

    fun getPreferences(context: Context): SharedPreferences {
      return context.getSharedPreferences(SharedPrefKeys.SHARED_PREFERENCES_NAME.key, Context.MODE_PRIVATE)
    }

    // Large or extra-large screen size class.
    fun isLargeScreen(context: Context): Boolean {
      // Masking with 0xf keeps only the size bits of screenLayout, so other layout flags stored in
      // the upper bits do not affect the comparison.
      return (context.resources.configuration.screenLayout and 0xf) >= 3
    }

    fun applyBottomMargin(host: FragmentActivity?, marginPrivate: Int) {
      // Only a host that implements ORAudioPlayerInteractor receives the margin. A null host or
      // any other activity is ignored without error.
      when (host) {
        is ORAudioPlayerInteractor -> {
          host.updateAudioPlayerBottomMargin(marginPrivate)
        }
      }
    }

    fun dpToPx(dp: Int): Int {
      // Uses the system display density rather than a context's and truncates the result, so 5 dp
      // at density 2.625 gives 13.125, returned as 13.
      val displayMetrics = Resources.getSystem().displayMetrics
      return (dp * displayMetrics.density).toInt()
    }
  }
}
