// Stand-in for a video player's obfuscated listener-set event (Af.l_2.a_2); declaration only.
package Af

abstract class l_2 { interface a_2<T> { fun f(listener: T) } }
