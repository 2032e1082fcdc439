// Stand-ins for the consent SDK's obfuscated internals that the app's R8-merged runnable
// app.util.callbacks.CallbackRunnable calls. Declaration only: nothing in the app creates them.
package io.didomi.sdk

abstract class qm

abstract class `qm$d` { companion object { @JvmStatic external fun b(target: qm) } }
