/*
 * Kind 0 clears an image view's padding and returns Unit; other kinds return a helper's result for
 * a string.
 */
package app.common

import android.widget.ImageView
import com.startapp.sdk.internal.qa_2

class DispatchFunction(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> (value as ImageView).setPadding(0, 0, 0, 0)
            else -> return qa_2.a(value as String)
        }
        return Unit
    }
}
