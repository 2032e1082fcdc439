// Stand-in for the push SDK's obfuscated internal (com.batch.android.b0.b_2) that app.ui.callbacks.TaskRunnable
// kind 3 casts to. Nothing in the app creates it: only the member called.
package com.batch.android.b0

abstract class b_2 { abstract fun m() }
