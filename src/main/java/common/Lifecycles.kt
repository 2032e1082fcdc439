package common

import app.deeplink.repeatWhenStarted
import androidx.fragment.app.Fragment
import kotlinx.coroutines.Job

/** Collects with each block while the fragment's view is started. */
fun Fragment.collectOnLifecycle(vararg blocks: suspend () -> Unit): Job = repeatWhenStarted(*blocks)
