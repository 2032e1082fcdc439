/*
 * Forwards an OrTextView's text edits: all three TextWatcher callbacks are declared external, so
 * their bodies live in native code.
 */
package webview

import android.text.Editable
import android.text.TextWatcher
import com.evdarix.onereader.feature.base.view.OrTextView

class TextChangeWatcher(val view: OrTextView) : TextWatcher {
    external override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int)
    external override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)
    external override fun afterTextChanged(s: Editable?)
}
