// Stand-in for the StartApp SDK's obfuscated internal ti (com.startapp.sdk.internal) that app.ui.callbacks.TaskRunnable
// kind 4 casts to. Nothing in the app creates it: only the member called.
package com.startapp.sdk.internal

abstract class ti { abstract fun a() }
