package app.login

import H.a_2
import H.b_2
import android.app.Activity
import android.content.Intent
import databinding.FragmentLogInBinding

class EmailResultCallback(val fragment: LogInFragment) : b_2 {
    /**
     * The email field is filled only for RESULT_OK with an intent carrying the email extra;
     * otherwise nothing changes.
     */
    override fun onActivityResult(resultObj: Any) {
        val result = resultObj as a_2
        val EXTRA_FORGOTTEN = Activity.RESULT_OK
        if (!(result.a == EXTRA_FORGOTTEN)) return
        val data: Intent? = result.b
        if (data == null) return
        val EXTRA_EMAIL = data.getStringExtra("ChangePasswordActivity.EXTRA_EMAIL")
        if (EXTRA_EMAIL == null) return
        // If the layout has no edit text, nothing is set.
        val binding1 = fragment.binding
        (binding1 as FragmentLogInBinding).emailLayout.editText?.setText(EXTRA_EMAIL)
    }
}
