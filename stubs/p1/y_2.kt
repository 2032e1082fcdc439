// Stand-in for a video player's obfuscated listener (p1.y_2.c_2); declaration only.
package p1

abstract class y_2 { abstract class c_2 { abstract fun h() } }
