/*
 * Bundles four unrelated callbacks into one function object, with the branch chosen by the id
 * given at construction. Id 0 forwards a failure to a listener, and ids 1 and 2 route a Throwable
 * into a view model's error handling. Any other id handles a menu item selection. Target and value
 * are cast without checks, so each id must be paired with matching objects.
 */
package io.fenteno.ext

import android.content.Intent
import android.view.MenuItem
import androidx.lifecycle.viewModelScope
import article.ui.EmitErrorCoroutine
import article.ui.PaginatedArticlesViewModel
import app.common.IntentHelper
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.MainActivity
import fr.torrolix.midezo.clone.ui.personaldata.PersonalDataActivity
import fr.torrolix.midezo.clone.ui.stories.StoriesActivity
import kotlinx.coroutines.launch

// Shared callback whose behaviour is selected by id
class MenuDispatchFunction(private val target: Any?, private val id: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        return when (id) {
            0 -> (target as SubscriptionsListener).onFailure(value as Throwable)
            1 -> {
                val throwable = value as Throwable
                val profileDataViewModel = target as PersonalDataActivity.ProfileDataViewModel
                val error = PersonalDataActivity.ProfileDataViewModel.DeletionState.Error(throwable)
                // The deletion failure becomes the view model's current state value, replacing
                // whatever state it held before.
                profileDataViewModel._state.value = error
                Unit
            }
            2 -> {
                val throwable = value as Throwable
                val paginatedArticlesViewModel = target as PaginatedArticlesViewModel
                // The error is emitted inside a coroutine in the view model's scope, so invoke
                // returns Unit without waiting for the emission to finish.
                paginatedArticlesViewModel.viewModelScope.launch {
                    EmitErrorCoroutine(paginatedArticlesViewModel, throwable).invokeSuspend()
                }
                Unit
            }
            else -> {
                val menuItem = value as MenuItem
                // The returned Boolean is true for every item except the stories entry. That entry
                // opens StoriesActivity and yields false.
                var selectItem = true
                if (menuItem.itemId == R.id.mainActivity_submenu_stories) {
                    val mainActivity = target as MainActivity
                    IntentHelper.startActivity(mainActivity, Intent(mainActivity, StoriesActivity::class.java), true)
                    selectItem = false
                }
                selectItem
            }
        }
    }
}
