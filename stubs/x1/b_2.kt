// Stand-in for a video player's obfuscated listener type (x1.b_2); declaration only.
package x1

abstract class b_2
