// Stand-in for a video player's obfuscated format (p1.M_2); declaration only.
package p1

abstract class M_2
