/*
 * Reacts to a view click with one of six actions picked by kind, casting target to the type that
 * branch expects. The branches cancel and close the password screen, switch a date picker's input
 * mode through reflection on its private members, toggle an article bookmark, or start deleting
 * local data. The bookmark branch updates the article, the reader's bookmarkState and the listener
 * in that order.
 */
package app.account

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.Checkable
import androidx.lifecycle.viewModelScope
import articles.BookmarkCallback
import com.batch.android.actions.c_2
import com.google.android.material.datepicker.DateSelector
import com.google.android.material.datepicker.MaterialDatePicker
import com.evdarix.onereader.feature.article.BaseArticleFragment
import fr.torrolix.midezo.clone.ui.authentication.pasword.ChangePasswordActivity
import fr.torrolix.midezo.clone.ui.storage.LocalDataActivity
import io.didomi.sdk.notice.ctv.a_2
import kotlinx.coroutines.launch

class SecondaryClickDispatcher(val target: Any?, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        somFun(view)
    }

    private fun somFun(view: View) = when (kind) {
        0 -> {
            (target as ChangePasswordActivity).let { activity ->
                activity.setResult(Activity.RESULT_CANCELED)
                activity.finish()
            }
        }
        1 -> {
            c_2.b(target as c_2, view)
        }
        2 -> {
            (target as MaterialDatePicker<*>).run {
                // Material keeps these members private: reached by their names.
                fun field(name: String) = MaterialDatePicker::class.java.getDeclaredField(name).apply { isAccessible = true }
                // Looks up the first declared method with this name, whatever its parameters, and
                // calls it on the picker.
                fun call(name: String, vararg args: Any?) = MaterialDatePicker::class.java.declaredMethods.first { it.name == name }.apply { isAccessible = true }.invoke(this, *args)
                val toggle = field("headerToggleButton").get(this) as Checkable
                (field("confirmButton").get(this) as Button).isEnabled = (call("getDateSelector") as DateSelector<*>).isSelectionComplete
                toggle.toggle()
                // inputMode alternates between 0 and 1 on each click.
                field("inputMode").setInt(this, if (inputMode == 1) 0 else 1)
                call("updateToggleContentDescription", toggle)
                call("startPickerFragment")
            }
        }
        3 -> {
            a_2.f(target as a_2, view)
        }
        4 -> {
            (target as BaseArticleFragment).readerState?.let { viewModel ->
                viewModel.currentArticle?.let { article ->
                    article.isBookmarked = article.isBookmarked != true
                    // The observable state is set from the article's updated flag before the
                    // listener is told, with a BookmarkCallback bound to the same view model.
                    viewModel.bookmarkState.value = article.isBookmarked == true
                    viewModel.readerSession.readerListener
                        ?.onArticleBookMarkClicked(article, true, BookmarkCallback(viewModel))
                }
            }
        }
        else -> {
            (target as LocalDataActivity).let { activity ->
                activity.setLoadingVisible(true)
                // The loading indicator is shown first; the deletion then runs on viewModelScope.
                val viewModel = activity.viewModel
                val coroutineScope = viewModel.viewModelScope
                coroutineScope.launch {
                    viewModel.deleteLocalData()
                }
            }
        }
    }
}
