// Stand-in for the Ogury SDK's obfuscated internal (com.ogury.display.internal.ib) that app.listeners.MediaRunnable
// kind 1 casts to. Nothing in the app creates it: only the member called.
package com.ogury.display.internal

abstract class ib {
    abstract fun a(block: (Any?) -> Any?)
    companion object { @JvmStatic fun a(target: ib, block: (Any?) -> Any?) = target.a(block) }
}
