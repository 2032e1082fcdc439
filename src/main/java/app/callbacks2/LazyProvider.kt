/*
 * Builds a value on demand from previous, chosen by vars: a Markwon renderer from a chat message
 * holder's context, the chat list item spacing in pixels, or the StartOn extra from MainActivity's
 * launching intent.
 */
package app.callbacks2

import android.os.Build
import android.widget.RelativeLayout
import app.lists.ItemsAdapter
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.MainActivity
import fr.torrolix.midezo.clone.ui.chat.adapter.MessageViewHolder
import io.noties.markwon.Markwon
import java.io.Serializable

class LazyProvider(@JvmField val previous: Any, @JvmField val vars: Int) : () -> Any? {

  override fun invoke(): Any? {
    when (vars) {
      0 -> {
        // Builds the markdown renderer used for chat messages
        val context = ((previous as MessageViewHolder).binding.container as RelativeLayout).context
        return Markwon.create(context)
      }
      1 -> return (previous as ItemsAdapter.ItemViewHolder).view.resources.getDimensionPixelSize(R.dimen.chat_list_item_space)
      else -> {
        val intent = (previous as MainActivity).intent
        // API 33 and above use the typed overload, and older versions use a safe cast, so on any
        // version a missing or wrong-typed extra gives null.
        val startOn: Serializable? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
          intent.getSerializableExtra("MainActivity.EXTRA_START_ON", MainActivity.StartOn::class.java)
        } else {
          intent.getSerializableExtra("MainActivity.EXTRA_START_ON") as? MainActivity.StartOn
        }
        return startOn as MainActivity.StartOn?
      }
    }
  }

}
