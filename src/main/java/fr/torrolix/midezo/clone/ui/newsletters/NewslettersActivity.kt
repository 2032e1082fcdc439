/*
 * Shows the user's newsletter preferences as a list of switches and lets them save the choices.
 * onCreate builds the view binding by hand and attaches the adapter. It then collects three
 * view-model flows at once: list states become adapter items, error events become dialogs, and a
 * saving flag closes the screen. The save button asks the view model to persist the preferences.
 * The first load runs as a job on the view-model scope on the IO dispatcher, and switch toggles
 * reach the view model through the adapter's handler.
 */
package fr.torrolix.midezo.clone.ui.newsletters

import android.os.Bundle
import android.view.View
import app.binding.ViewFinder
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import fr.torrolix.corsematin.R
import extensions.CollectWithLifecycle
import app.deeplink.ErrorDialogs
import app.list.ListState
import app.newsletter.adapter.NewsletterAdapter
import databinding.NewslettersBinding
import app.tracking.TrackerManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.launch
import screen.BaseActivity
import ui.newsletters.LoadNewslettersJob
import ui.newsletters.NewslettersViewModel

class NewslettersActivity : BaseActivity() {

    private lateinit var binding: NewslettersBinding

    val viewModel: NewslettersViewModel by viewModels()
    private val adapter by lazy {
        // Created lazily on first use, which is the adapter assignment in onCreate. The handler
        // holds this activity so it can reach viewModel when a switch changes.
        NewsletterAdapter(SwitchStateChangedHandler(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = layoutInflater.inflate(R.layout.newsletters_activity, null, false)
        // Tracks the view being looked up so a missing one can be reported
        var missingId = R.id.newslettersActivitySaveButton
        // Each lookup leaves the run block with null at the first missing view, and missingId
        // still holds that view's id so the exception can name it.
        val newBinding = run {
            val saveButton = ViewFinder.findById<View>(missingId, view) as MaterialButton? ?: return@run null
            missingId = R.id.newslettersAppBar
            val appBar = ViewFinder.findById<View>(missingId, view) as AppBarLayout? ?: return@run null
            missingId = R.id.newslettersRecyclerView
            val recyclerView = ViewFinder.findById<View>(missingId, view) as RecyclerView? ?: return@run null
            missingId = R.id.newslettersToolbar
            val toolbar = ViewFinder.findById<View>(missingId, view) as MaterialToolbar? ?: return@run null
            missingId = R.id.topicPreferencesFragmentGuidelineEnd
            val guidelineEnd = ViewFinder.findById<View>(missingId, view) as Guideline? ?: return@run null
            missingId = R.id.topicPreferencesFragmentGuidelineStart
            val guidelineStart = ViewFinder.findById<View>(missingId, view) as Guideline? ?: return@run null
            // The root is cast to ConstraintLayout, so a layout with a different root type throws
            // ClassCastException here.
            NewslettersBinding(
                view as ConstraintLayout, saveButton, appBar, recyclerView, toolbar, guidelineEnd, guidelineStart
            )
        } ?: throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
        binding = newBinding
        setContentView(binding.root)

        binding.newslettersRecyclerView.adapter = adapter
        binding.newslettersRecyclerView.layoutManager = LinearLayoutManager(this)

        CollectWithLifecycle.collect(this,
            {
                // Only ChangedListState emissions are held for 300 ms. Because transform handles
                // one value at a time, any state that follows waits behind that delay too.
                viewModel.uiStateFlow.transform { state ->
                    // Changed items are applied after a short delay
                    if (state is ListState.ChangedListState) {
                        delay(300L)
                    }
                    emit(state)
                }.collect { state ->
                    val items = adapter.items
                    // Empty and data states replace the whole list and redraw every row.
                    when (state) {
                        is ListState.EmptyListState -> {
                            items.clear()
                            adapter.notifyDataSetChanged()
                        }

                        is ListState.DataListState -> {
                            val newItems = state.items
                            items.clear()
                            items.addAll(newItems.map { NewsletterAdapter.Item.NewsletterItem(it) })
                            adapter.notifyDataSetChanged()
                        }

                        is ListState.ChangedListState -> {
                            val newItems = state.items
                            // Only the listed indexes are replaced in place, each read from
                            // newItems at the same position. An index at or past the current size
                            // is skipped: with 3 rows and updatedIndexes [1, 5], only row 1
                            // changes.
                            state.updatedIndexes.forEach { index ->
                                if (index < items.size) {
                                    items[index] = NewsletterAdapter.Item.NewsletterItem(newItems[index])
                                    adapter.notifyItemChanged(index)
                                }
                            }
                        }
                    }
                }
            },
            {
                // Null events are ignored, and each non-null event is shown as an error dialog.
                viewModel.errorsFlow.collect { event ->
                    event?.run {
                        ErrorDialogs.showError(this@NewslettersActivity, this)
                    }
                }
            },
            {
                // The screen closes as soon as the flag reads true, and false values do nothing.
                viewModel.savingFlow.collect { saving ->
                    if (saving) {
                        finish()
                    }
                }
            }
        )

        binding.newslettersToolbar.setNavigationOnClickListener { onBackPressed() }
        binding.newslettersActivitySaveButton.setOnClickListener {
            viewModel.saveUserNewsletterPreferences()
        }
        // Because it runs on viewModelScope, the load survives activity recreation, but each
        // onCreate launches it again.
        viewModel.viewModelScope.launch(
            Dispatchers.IO,
            block = LoadNewslettersJob(viewModel)
        )
    }

    override fun onResume() {
        super.onResume()

        // Tracking runs on every resume, not only when the screen is first created.
        TrackerManager.trackNewsletters()
    }
}
