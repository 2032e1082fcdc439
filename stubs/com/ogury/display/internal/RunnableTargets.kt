// Stand-ins for the Ogury SDK's obfuscated internals (com.ogury.display.internal) that the app's R8-merged
// runnables app.callback.ActionRunnable and TaskRunnable and app.ui.callbacks.TaskRunnable call. Declaration only: nothing in the app creates them.
package com.ogury.display.internal

abstract class l6_2 {
    companion object {
        @JvmStatic external fun a(value: String, target: l6_2)
        @JvmStatic external fun a(target: l6_2)
    }
}

abstract class w1_2 { companion object { @JvmStatic external fun a(target: w1_2, action: () -> Any) } }
