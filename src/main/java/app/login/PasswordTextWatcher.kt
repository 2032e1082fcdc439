/*
 * Copies every password edit straight into the view model's password flow, untrimmed and without
 * validation. The before-change and on-change callbacks do nothing.
 */
package app.login

import android.text.Editable
import android.text.TextWatcher

internal class PasswordTextWatcher(

    private val fragment: LogInFragment

) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {

        val openPasswordFragment = s.toString()

        fragment.viewModel.passwordFlow.value = openPasswordFragment
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

}
