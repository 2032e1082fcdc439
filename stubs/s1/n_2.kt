// Stand-in for a video player's obfuscated listener callback (s1.n_2.a_2); declaration only.
package s1

abstract class n_2 { interface a_2<T> { fun invoke(listener: T) } }
