/*
 * Holds several unrelated one-argument functions behind a single Function1 class, with the
 * constructor's integer code choosing the body.
 */
package app.ui.lambdas

import Jd.e_2
import android.view.inputmethod.InputMethodSubtype
import errors.MissingArgumentException
import com.midezo.kmm.data.profile.ProfileDTO
import com.startapp.sdk.internal.qa_2

// Shared Function1 body; [type] selects which one runs.
class SwitchFunction1(val type: Int) : Function1<Any?, Any?> {

    override fun invoke(obj: Any?): Any? {
        when (type) {
            0 -> {
                // Code 0 only checks that the argument is a Boolean, throwing ClassCastException
                // otherwise, and ignores its value.
                obj as Boolean
                return Unit
            }
            1 -> {
                val Json = obj as e_2
                // Code 1 sets the d, c and o fields of the e_2 argument and returns Unit.
                Json.d = true
                Json.c = true
                Json.o = true
                return Unit
            }
            2 -> {
                // A null profile raises MissingArgumentException naming "profile".
                val profileDTO = obj as ProfileDTO?
                if (profileDTO == null) {
                    throw MissingArgumentException("profile")
                }
                return profileDTO.toEntity()
            }
            else -> return qa_2.a(obj as InputMethodSubtype?)
        }
    }
}
