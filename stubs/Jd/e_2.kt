// Stand-in for the app's repackaged JSON runtime's format builder (three of its flags), as ResultMapper's
// last kind sets them. Nothing creates it.
package Jd

abstract class e_2 { abstract var d: Boolean; abstract var c: Boolean; abstract var o: Boolean }
