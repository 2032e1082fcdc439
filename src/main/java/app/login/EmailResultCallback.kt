/*
 * Copies the email returned by the change-password screen into the login form's email field.
 */
package app.login

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import databinding.FragmentLogInBinding

class EmailResultCallback(val fragment: LogInFragment) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(resultObj: ActivityResult) {
        val result = resultObj
        val EXTRA_FORGOTTEN = Activity.RESULT_OK
        // A cancelled result, a missing result intent or a missing email extra leaves the field
        // untouched, and so does a layout without an EditText.
        if (!(result.resultCode == EXTRA_FORGOTTEN)) return
        val data: Intent? = result.data
        if (data == null) return
        val EXTRA_EMAIL = data.getStringExtra("ChangePasswordActivity.EXTRA_EMAIL")
        if (EXTRA_EMAIL == null) return
        val binding1 = fragment.binding
        (binding1 as FragmentLogInBinding).emailLayout.editText?.setText(EXTRA_EMAIL)
    }
}
