// Stand-in for the Melsadex ad SDK's script encoder (script.ScriptEncoder, not in the tree): makes a
// text safe inside a single-quoted JS string literal of a script call.
package script

import jsengine.escapeJs

object ScriptEncoder {
    fun encode(text: String): String = text.escapeJs()
}
