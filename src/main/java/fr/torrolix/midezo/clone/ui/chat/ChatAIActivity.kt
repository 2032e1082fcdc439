package fr.torrolix.midezo.clone.ui.chat

import app.ui.wrappers.ClickHandler
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.IntentHelper
import app.deeplink.launchWithLifecycle
import app.menu.SearchViewModel
import app.menu2.ItemClickHandler
import app.menu2.MenuLoadHandler
import com.midezo.kmm.logic.article.ArticleEntity
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.authentication.AuthenticationActivity
import kit.Kit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import screen.BaseActivity

/**
 * The AI chat: a prompt field, send and reset, and the conversation, whose answers come from the
 * articles of the content service. Opened with EXTRA_PROMPT_INPUT, that prompt is sent at once.
 */
class ChatAIActivity : BaseActivity() {

    /** The screen's views: the conversation, the input area (prompt, send, reset). */
    class Binding(val root: View) {
        val messages: RecyclerView = root.findViewById(R.id.chatMessages)
        val inputContainer: View = root.findViewById(R.id.chatInputContainer)
        val prompt: EditText = root.findViewById(R.id.chatPromptInput)
        val send: Button = root.findViewById(R.id.chatSendButton)
        val reset: Button = root.findViewById(R.id.chatResetButton)
        val back: ImageButton = root.findViewById(R.id.chatBackButton)
        val error: TextView = root.findViewById(R.id.chatError)
    }

    lateinit var binding: Binding

    val viewModel by viewModels<ChatViewModel>()

    /** The background session fetch started on opening or by the reset button, if any. */
    private var resetJob: Job? = null

    /** The user's bookmarks, kept as the search's rows keep them. */
    private val favorites by viewModels<SearchViewModel>()

    /** The list's display mode (one mode so far). */
    val adapterMode = 0

    private val adapter by lazy {
        ChatAdapter(adapterMode, ::onSuggestionClicked, ::onArticleTopicClicked, ::onArticleBookmarkClicked, ::onArticleClicked)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = Binding(layoutInflater.inflate(R.layout.chat_activity, null, false))
        setContentView(binding.root)
        binding.messages.layoutManager = LinearLayoutManager(this)
        binding.messages.adapter = adapter
        binding.back.setOnClickListener(app.ui.lambdas.ClickHandler(this, 2))
        binding.send.setOnClickListener(ClickHandler(this, 1))
        binding.reset.setOnClickListener {
            // The history is cleared at once; the new session is fetched in the background.
            viewModel.messagesFlow.update { emptyList() }
            viewModel.currentConversation = null
            resetJob = viewModel.viewModelScope.launch(Dispatchers.IO, block = ChatResetBlock(viewModel, null))
        }
        launchWithLifecycle(
            {
                viewModel.messagesFlow.collect { items ->
                    adapter.items.clear()
                    adapter.items.addAll(items)
                    @Suppress("NotifyDataSetChanged")
                    adapter.notifyDataSetChanged()
                    if (items.isNotEmpty()) binding.messages.scrollToPosition(items.size - 1)
                }
            },
            { viewModel.loadingFlow.collect { binding.send.isEnabled = !it } },
            {
                favorites.refreshingFlow.collect {
                    adapter.bookmarkedIds = it
                    @Suppress("NotifyDataSetChanged")
                    adapter.notifyDataSetChanged()
                }
            },
            {
                viewModel.errorFlow.collect {
                    binding.error.isVisible = true
                }
            },
        )
        if (savedInstanceState == null) {
            val prompt = intent.getStringExtra(EXTRA_PROMPT_INPUT)
            if (prompt.isNullOrBlank()) resetJob = viewModel.viewModelScope.launch { viewModel.reset() } else send(prompt)
        }
    }

    /** The bookmarks are read again on each return, after a log-in too. */
    override fun onResume() {
        super.onResume()
        favorites.setSearchActive(true)
    }

    /** Sends the prompt typed, if any, and empties the field. */
    fun sendPrompt() {
        val prompt = binding.prompt.text.toString().trim()
        if (prompt.isEmpty()) return
        binding.prompt.setText("")
        send(prompt)
    }

    private fun send(prompt: String) {
        binding.error.isVisible = false
        val pendingReset = resetJob
        if (pendingReset == null || pendingReset.isCompleted) {
            viewModel.send(prompt)
        } else {
            // The prompt waits for the new session, so the reset's result cannot replace it.
            viewModel.viewModelScope.launch {
                pendingReset.join()
                viewModel.send(prompt)
            }
        }
    }

    fun onSuggestionClicked(suggestion: String) = send(suggestion)

    fun onArticleTopicClicked(article: ArticleEntity) {
        article.topics.firstOrNull()?.let { MenuLoadHandler(this, 2).invoke(it) }
    }

    /** A row's bookmark: added, or removed when [bookmarked]; without an account, the log-in opens. */
    fun onArticleBookmarkClicked(article: ArticleEntity, bookmarked: Boolean) {
        if (Kit.instance?.userRepository?.isLoggedIn == true) favorites.toggleFavorite(article, bookmarked)
        else IntentHelper.startActivity(this, AuthenticationActivity.Launcher.createIntent(this, false, true, false, null), true)
    }

    fun onArticleClicked(article: ArticleEntity) {
        ItemClickHandler(this, 2).invoke(article)
    }

    companion object {
        const val EXTRA_PROMPT_INPUT = "ChatAIActivity.EXTRA_PROMPT_INPUT"

        fun createIntent(context: Context, prompt: String?): Intent =
            Intent(context, ChatAIActivity::class.java).putExtra(EXTRA_PROMPT_INPUT, prompt)
    }
}
