package tasks

import android.content.Context
import androidx.profileinstaller.ProfileInstaller

/** R8-merged runnable over a context. Kind 1 (the only one called) is the profile installer's background write. */
class ContextTask(private val context: Context, private val kind: Int) : Runnable {
    override fun run() = ProfileInstaller.writeProfile(context)
}
