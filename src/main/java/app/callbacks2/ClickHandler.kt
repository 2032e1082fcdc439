/*
 * Runs one of three click actions chosen by zio, casting nanos to the host that action needs:
 * resetting the chat in ChatAIActivity, switching BrightnessFragment to light display mode, or
 * firing an article model's toggle-navigation callback. A zio that does not match the type of
 * nanos fails with ClassCastException when the click arrives.
 */
package app.callbacks2

import android.view.View
import androidx.lifecycle.viewModelScope
import app.articles.ArticleNativeAdapter
import app.brightness.BrightnessFragment
import com.evdarix.onereader.data.DisplayMode
import fr.torrolix.midezo.clone.ui.chat.ChatAIActivity
import fr.torrolix.midezo.clone.ui.chat.ChatResetBlock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ClickHandler(@JvmField val nanos: Any, @JvmField val zio: Int) : View.OnClickListener {

  override fun onClick(view: View?) {
    when (zio) {
      0 -> {
        val viewModel = (nanos as ChatAIActivity).viewModel
        // Clears the chat history before running the reset work in the background
        viewModel.messagesFlow.update { emptyList() }
        viewModel.currentConversation = null
        // The conversation is set to null on the calling thread before the IO launch, so it is
        // already cleared when the background block starts.
        viewModel.viewModelScope.launch(Dispatchers.IO, block = ChatResetBlock(viewModel, null))
      }
      1 -> (nanos as BrightnessFragment).viewModel.setDisplayMode(DisplayMode.LIGHT)
      else -> (nanos as ArticleNativeAdapter.Model).onToggleNavListener?.invoke(null)
    }
  }

}
