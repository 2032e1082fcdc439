// Stand-in for a video player's obfuscated listener type (x1.b_2) and its event time (a_2); declaration only.
package x1

abstract class b_2 { abstract fun a(format: p1.M_2); abstract class a_2 }
