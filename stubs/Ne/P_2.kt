// Stand-in for the repackaged video player's obfuscated playback state (Ne.P_2); declaration only.
package Ne

abstract class P_2 { abstract val e: Any? }
