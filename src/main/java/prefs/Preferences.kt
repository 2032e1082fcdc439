package prefs

import android.content.Context
import android.content.SharedPreferences

/** The ad SDK's own preferences file, where its script keeps values between runs. */
val Context.preferences: SharedPreferences
    get() = getSharedPreferences("InFeedSharedPreferences", Context.MODE_PRIVATE)
