/*
 * Forwards the complete text to the fragment's userViewModel after every edit, ignoring the other
 * two TextWatcher callbacks and a null Editable.
 */
package app.menu2

import android.text.Editable
import android.text.TextWatcher
import fr.torrolix.midezo.clone.ui.menu.MenuFragment

class SearchTextWatcher(private val fragment: MenuFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString() ?: return
        fragment.userViewModel.onSearchTextChanged(text)
    }
}
