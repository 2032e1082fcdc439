package app.util

import android.content.Context
import android.view.Menu
import androidx.appcompat.view.SupportMenuInflater

/** Inflates a menu resource into a menu. */
class MenuInflaterHelper(private val context: Context) {
    fun inflate(menuRes: Int, menu: Menu) = SupportMenuInflater(context).inflate(menuRes, menu)
}
