// Stand-in for a video player's obfuscated decoder counters (Qe.e_2); declaration only, nothing in the app creates it.
package Qe

abstract class e_2
