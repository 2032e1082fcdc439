/*
 * Lets the user type a town name, searches on each change in the view model's scope, and redraws a
 * plain list from the view model's suggestionsFlow. Each keystroke cancels the previous search job
 * before starting the next, and a blank query sets the idle state instead. Tapping a town row
 * hands the town to the topic-select handler, saves it through the view model and closes the
 * screen once the save returns.
 */
package fr.torrolix.midezo.clone.ui.city

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.city.SaveCityCoroutine
import app.city.SearchCityViewModel
import app.city.SearchForCoroutine
import app.city.TopicSelectHandler
import app.ui.topic.ActionEvent
import com.midezo.kmm.logic.topic.TopicEntity
import fr.torrolix.midezo.clone.R
import kotlinx.coroutines.launch
import screen.BaseActivity

/**
 * Searches the towns and saves the chosen one as the favourite city. The list shows the view
 * model's rows as plain text rows (the topic adapter serves another form of them).
 */
class SearchCityActivity : BaseActivity() {
    /**
     * Built on first use through a factory that passes this activity to the view model.
     */
    val viewModel: SearchCityViewModel by lazy {
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = SearchCityViewModel(this@SearchCityActivity) as T
        })[SearchCityViewModel::class.java]
    }
    /** Another version's profile view model (ViewClickHandler kind 3); nothing sets it. */
    lateinit var profileViewModelLazy: Lazy<app.city.CityProfileViewModel>
    private lateinit var list: LinearLayout
    private lateinit var empty: TextView

    /**
     * False unless the launching intent carries that extra set to true.
     */
    fun isModal(): Boolean = intent.getBooleanExtra("SearchCityActivity.EXTRA_AS_A_MODAL", false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_city_activity)
        list = findViewById(R.id.search_city_list)
        empty = findViewById(R.id.search_city_empty)
        findViewById<EditText>(R.id.search_city_input).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Trims before searching, so typing only spaces counts as an empty query.
            override fun afterTextChanged(s: Editable?) = search(s.toString().trim())
        })
        // Each emission rebuilds the whole list; collection stops with the activity's lifecycle
        // scope.
        lifecycleScope.launch { viewModel.suggestionsFlow.collect(::show) }
    }

    /** A new query replaces the running search; a blank one goes back to the idle list. */
    private fun search(query: String) {
        // The previous keystroke's job is kept in repository, so typing "Ni" then "Nic" leaves
        // only the "Nic" search running.
        viewModel.repository?.cancel()
        if (query.isEmpty()) {
            viewModel.uiState.value = SearchCityViewModel.UiState.IdleState
            return
        }
        // Launched in the view model's scope and stored so that the next keystroke can cancel it.
        viewModel.repository = viewModel.viewModelScope.launch { SearchForCoroutine(viewModel, query).invoke() }
    }

    private fun show(rows: List<ActionEvent>) {
        list.removeAllViews()
        for (row in rows) {
            when (row) {
                is ActionEvent.Header -> addRow(row.title, null)
                is ActionEvent.TopicItem -> addRow(row.pair)
                is ActionEvent.FeaturedTopics -> row.cities.forEach(::addRow)
                is ActionEvent.Suggestion -> if (row.expanded) row.cities.forEach(::addRow)
                // Header, loading and error rows pass no town, so they get no click listener.
                ActionEvent.Loading -> addRow(getString(R.string.search_city_loading), null)
                ActionEvent.Error -> addRow(getString(R.string.search_city_error), null)
            }
        }
        // Shown only for an empty list; a list holding just the loading row still hides it.
        empty.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * A true second value puts a "✓ " prefix before the town's name.
     */
    private fun addRow(pair: Pair<TopicEntity, Boolean>) =
        addRow(if (pair.second) "✓ " + pair.first.name else pair.first.name, pair.first)

    /** A town's row picks it and saves it as the favourite city, then the screen closes. */
    private fun addRow(text: String, city: TopicEntity?) {
        val view = TextView(this).apply { this.text = text; setPadding(0, 24, 0, 24) }
        if (city != null) view.setOnClickListener {
            TopicSelectHandler(this)(city)
            lifecycleScope.launch {
                SaveCityCoroutine(viewModel).invoke(this)
                // Runs only after the save returns, inside the activity's lifecycle scope, which
                // is cancelled when the activity is destroyed.
                finish()
            }
        }
        list.addView(view)
    }
}
