// Stand-in for a video player's obfuscated media-period holder (mf.z_2.b_2, whose b is released); declaration only.
package mf

abstract class z_2 {
    abstract class b_2 { abstract val b: Period }
    abstract class Period { abstract fun release() }
}
